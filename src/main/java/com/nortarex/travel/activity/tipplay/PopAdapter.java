/*
 * Draws each category as a centered TextView and highlights the cell whose position equals
 * selected; setItemSelect moves the highlight and repaints.
 */
package com.nortarex.travel.activity.tipplay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.ttd.OptionItem;

import java.util.List;

/**
 * 行李清单的分类格子，单选：选中的一格红字红框。可以在 Activity 的字段初始化时创建，
 * 构造时只记下 context。
 */
public class PopAdapter extends BaseAdapter {

	private Context context;
	private List<OptionItem> datas;
	/**
	 * Defaults to 0, so the first cell shows as selected before setItemSelect is called; a value
	 * outside the list highlights nothing.
	 */
	private int selected;

	public PopAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 按引用保存列表，调用方之后往里加的项也会显示。
	 */
	public void setDatas(List<OptionItem> list) {
		datas = list;
		notifyDataSetChanged();
	}

	public void setItemSelect(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list means no cells, so the adapter can be attached before setDatas is called.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public OptionItem getItem(int position) {
		// Assumes setDatas has already been called with a non-null list.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
		tv.setGravity(Gravity.CENTER);
		// Padding is in pixels, so the vertical spacing changes with screen density.
		tv.setPadding(0, 12, 0, 12);
		tv.setText(datas.get(position).getName());
		// Both branches set the color and the background because a recycled view keeps its last
		// style.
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
