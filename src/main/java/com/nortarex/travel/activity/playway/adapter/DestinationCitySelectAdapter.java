package com.nortarex.travel.activity.playway.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortarex.travel.activity.playway.bean.DestinationCity;
import com.nortarex.travel.view.selectview.SelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩法筛选的城市标签(所选省份下的)，单选，选中状态记在 DestinationCity 上；选中的显示红字。
 */
public class DestinationCitySelectAdapter extends SelectAdapter {

	private Context context;
	private List<DestinationCity> datas = new ArrayList<DestinationCity>();

	public DestinationCitySelectAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<DestinationCity> list) {
		datas.clear();
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void cancleAll() {
		for (DestinationCity city : datas) {
			city.setSelected(false);
		}
	}

	public void notifyItem(DestinationCity city) {
		cancleAll();
		city.setSelected(true);
		notifyDataSetChanged();
	}

	/**
	 * 选中城市的 destination_id，没有选中时为空串。
	 */
	public String getCityId() {
		for (DestinationCity city : datas) {
			if (city.isSelected()) {
				return city.getDestination_id();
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
		DestinationCity city = datas.get(position);
		tv.setTextSize(14);
		tv.setText(city.getName());
		tv.setTextColor(city.isSelected() ? Color.rgb(0xff, 0x48, 0x61) : Color.rgb(0x87, 0x8d, 0x8f));
		return tv;
	}
}
