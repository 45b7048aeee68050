/*
 * Adds to the generic single-choice adapter a lookup of the selected city's id.
 */
package com.nortarex.travel.activity.playway.adapter;

import android.content.Context;

import com.nortarex.travel.activity.playway.bean.DestinationCity;

/**
 * 玩法筛选的城市标签(所选省份下的)，单选。
 */
public class DestinationCitySelectAdapter extends OptionSelectAdapter<DestinationCity> {

	public DestinationCitySelectAdapter(Context context) {
		super(context);
	}

	/**
	 * 选中城市的 destination_id，没有选中时为空串。
	 */
	public String getCityId() {
		DestinationCity city = selected();
		// Never null: no selection gives "", and destination_id comes from optString, which yields
		// "" when the key is absent.
		return city == null ? "" : city.getDestination_id();
	}
}
