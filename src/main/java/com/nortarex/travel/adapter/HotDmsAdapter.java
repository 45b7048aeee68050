/*
 * Grid adapter over HotDms items where the selection is stored on each item, not in the adapter.
 * notifyItem sets exactly one selected flag, getHotDms scans for it, and getView colours each cell
 * from it. Because setHotList keeps the caller's list, the caller sees the same flags.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.product.HotDms;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门目的地格子，单选：选中的一格红字红框。
 */
public class HotDmsAdapter extends BaseAdapter {

	private Context context;
	private List<HotDms> mList = new ArrayList<HotDms>();

	public HotDmsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 按引用保存列表，选中状态记在各项自身；null 保持原列表。
	 */
	public void setHotList(List<HotDms> list) {
		if (list != null) {
			// No copy is made, so a selection made here shows in the caller's list, and the other
			// way round.
			mList = list;
		}
		notifyDataSetChanged();
	}

	/**
	 * 只选中 position 一项；越界时全部取消。
	 */
	public void notifyItem(int position) {
		for (int i = 0; i < mList.size(); i++) {
			// Every item is written, so the previous selection is cleared in the same pass;
			// position 2 in a list of 5 leaves only index 2 true.
			mList.get(i).setSelected(i == position);
		}
		notifyDataSetChanged();
	}

	public void cancelAll() {
		// -1 never matches an index, so every item ends up unselected.
		notifyItem(-1);
	}

	/**
	 * 当前选中的一项，没有则 null。
	 */
	public HotDms getHotDms() {
		for (HotDms hot : mList) {
			if (hot.isSelected()) {
				// If more than one item is flagged, the first in list order is returned.
				return hot;
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public HotDms getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_hot_dms, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.dms_text);
		HotDms hot = mList.get(position);
		text.setText(hot.getLabel());
		// Both branches set the colour and the background, because a recycled cell keeps whatever
		// the last item gave it.
		if (hot.isSelected()) {
			text.setTextColor(Color.parseColor("#ff4861"));
			text.setBackgroundResource(R.drawable.package_type_selected);
		} else {
			text.setTextColor(Color.parseColor("#5a5e60"));
			text.setBackgroundResource(R.drawable.package_type_no_select);
		}
		return convertView;
	}
}
