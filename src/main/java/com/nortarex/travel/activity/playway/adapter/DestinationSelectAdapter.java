/*
 * Province tags, with helpers to preselect the first province and to read the selected id.
 */
package com.nortarex.travel.activity.playway.adapter;

import android.content.Context;

import com.nortarex.travel.activity.playway.bean.Destination;

/**
 * 玩法筛选的省份标签，单选。
 */
public class DestinationSelectAdapter extends OptionSelectAdapter<Destination> {

	public DestinationSelectAdapter(Context context) {
		super(context);
	}

	/**
	 * Selects the first province and clears the rest through notifyItem; it does nothing on an
	 * empty list, so call it after setDatas.
	 */
	public void setSelectFirst() {
		if (!datas.isEmpty()) {
			notifyItem(datas.get(0));
		}
	}

	/**
	 * 选中省份的 id，没有选中时为空串。
	 */
	public String getProvinceId() {
		Destination destination = selected();
		return destination == null ? "" : destination.getProvince_id();
	}
}
