/*
 * Holds a copied list of options whose own flags record the choice. notifyItem is the path that
 * keeps the choice to a single item and repaints. selected() scans for the first flagged item.
 */
package com.nortarex.travel.activity.playway.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortarex.travel.activity.playway.bean.SelectOption;
import com.nortarex.travel.view.selectview.SelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩法筛选的单选标签（省份、城市），选中状态记在各项上；选中的显示红字。
 */
public class OptionSelectAdapter<T extends SelectOption> extends SelectAdapter {

	private Context context;
	/**
	 * Protected so subclasses can read the items; setDatas copies into this list, so later changes
	 * to the caller's list are not seen.
	 */
	protected List<T> datas = new ArrayList<T>();

	public OptionSelectAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<T> list) {
		datas.clear();
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Only clears the flags and does not repaint; call notifyItem or notifyDataSetChanged
	 * afterwards.
	 */
	public void cancleAll() {
		for (T option : datas) {
			option.setSelected(false);
		}
	}

	/**
	 * Clearing first leaves at most one option flagged, no matter what was selected before.
	 */
	public void notifyItem(T option) {
		cancleAll();
		option.setSelected(true);
		notifyDataSetChanged();
	}

	/** 选中的一项，没有选中时为 null */
	protected T selected() {
		// Returns the first flagged item; if flags were set on several items outside notifyItem,
		// the earliest one wins.
		for (T option : datas) {
			if (option.isSelected()) {
				return option;
			}
		}
		return null;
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
		// The cast holds because this adapter only ever creates TextViews for its rows.
		TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
		T option = datas.get(position);
		tv.setTextSize(14);
		tv.setText(option.getName());
		// Color is set on every bind because a recycled view keeps the color of the option it last
		// showed.
		tv.setTextColor(option.isSelected() ? Color.rgb(0xff, 0x48, 0x61) : Color.rgb(0x87, 0x8d, 0x8f));
		return tv;
	}
}
