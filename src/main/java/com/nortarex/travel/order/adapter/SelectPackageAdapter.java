/*
 * Drives a single-choice row of package tags for a SelectAdapter host. setDatas copies the
 * packages and resets the choice, setItemSelected moves it, and getView paints the chosen index
 * red on the selected background and the rest grey. getSelected and getDefaultSelectedIndex read
 * the same index.
 */
package com.nortarex.travel.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.order.bean.PriceSelectBean;
import com.nortarex.travel.view.selectview.SelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 出行选择页的套餐标签，单选。新数据进来时选中 is_default 为 1 的套餐(没有则第一个)。
 */
public class SelectPackageAdapter extends SelectAdapter {

	private Context context;
	private List<PriceSelectBean> datas = new ArrayList<PriceSelectBean>();
	private int selected;

	public SelectPackageAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<PriceSelectBean> list) {
		datas.clear();
		if (list != null) {
			datas.addAll(list);
		}
		// Reset before the scan so a list without a default falls back to index 0; e.g. flags
		// 0,1,1 select index 1, since break stops at the first match.
		selected = 0;
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getIsDefault() == 1) {
				selected = i;
				break;
			}
		}
		notifyDataSetChanged();
	}

	public void setItemSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	/**
	 * 选中的套餐，列表为空时 null。
	 */
	public PriceSelectBean getSelected() {
		return selected < datas.size() ? datas.get(selected) : null;
	}

	@Override
	public int getDefaultSelectedIndex() {
		return selected;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public PriceSelectBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled TextView when given; padding, text, colour and background are all set
		// on every call so nothing from a previous position remains.
		TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
		tv.setPadding(24, 12, 24, 12);
		tv.setText(datas.get(position).getPriceName());
		if (position == selected) {
			tv.setTextColor(Color.parseColor("#ff4861"));
			tv.setBackgroundResource(R.drawable.package_type_selected);
		} else {
			tv.setTextColor(Color.parseColor("#5a5e60"));
			tv.setBackgroundResource(R.drawable.package_type_no_select);
		}
		return tv;
	}
}
