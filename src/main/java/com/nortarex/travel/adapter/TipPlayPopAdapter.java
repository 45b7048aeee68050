/*
 * List adapter for a popup menu that copies the PopItem list and binds each item's icon resource
 * and name into a recycled row; getItem returns the PopItem so a click handler can read it.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.tipplay.PopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程助手右上角弹出菜单：每行图标和名称，点一行由调用方按 PopItem 的类型处理。
 */
public class TipPlayPopAdapter extends BaseAdapter {

	private Context context;
	private List<PopItem> datas = new ArrayList<PopItem>();

	public TipPlayPopAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<PopItem> list) {
		datas.clear();
		// Null clears the menu; otherwise the entries are copied, so the caller's list itself is
		// not kept.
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
	public PopItem getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_popwindow_tiplay, null);
		}
		PopItem item = datas.get(position);
		((ImageView) convertView.findViewById(R.id.tipplay_icon)).setImageResource(item.getIcon());
		((TextView) convertView.findViewById(R.id.tipplay_text)).setText(item.getName());
		return convertView;
	}
}
