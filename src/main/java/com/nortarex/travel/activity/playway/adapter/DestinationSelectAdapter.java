package com.nortarex.travel.activity.playway.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortarex.travel.activity.playway.bean.Destination;
import com.nortarex.travel.view.selectview.SelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩法筛选的省份标签，单选，选中状态记在 Destination 上；选中的显示红字。
 */
public class DestinationSelectAdapter extends SelectAdapter {

	private Context context;
	private List<Destination> datas = new ArrayList<Destination>();

	public DestinationSelectAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<Destination> list) {
		datas.clear();
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void cancleAll() {
		for (Destination destination : datas) {
			destination.setSelected(false);
		}
	}

	public void notifyItem(Destination destination) {
		cancleAll();
		destination.setSelected(true);
		notifyDataSetChanged();
	}

	public void setSelectFirst() {
		if (!datas.isEmpty()) {
			notifyItem(datas.get(0));
		}
	}

	/**
	 * 选中省份的 id，没有选中时为空串。
	 */
	public String getProvinceId() {
		for (Destination destination : datas) {
			if (destination.isSelected()) {
				return destination.getProvince_id();
			}
		}
		return "";
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
		Destination destination = datas.get(position);
		tv.setTextSize(14);
		tv.setText(destination.getName());
		tv.setTextColor(destination.isSelected() ? Color.rgb(0xff, 0x48, 0x61) : Color.rgb(0x87, 0x8d, 0x8f));
		return tv;
	}
}
