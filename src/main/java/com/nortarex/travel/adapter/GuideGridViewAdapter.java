/*
 * Grid adapter that turns a list of strings into centred grey TextViews built in code, one cell
 * per name.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 导游的认证项(auth_item)，每格一个名称。
 */
public class GuideGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<String> datas = new ArrayList<String>();

	public GuideGridViewAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<String> list) {
		datas.clear();
		// A null list empties the grid rather than keeping the old names.
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public String getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The grid hands back only views this adapter created, so convertView is always one of its
		// own TextViews.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			// Styling is applied only on creation, and recycled cells keep it. The size 12 is in
			// sp, while the padding of 8 is in pixels.
			tv.setTextSize(12);
			tv.setTextColor(Color.parseColor("#5a5e60"));
			tv.setPadding(0, 8, 0, 8);
		}
		tv.setText(datas.get(position));
		return tv;
	}
}
