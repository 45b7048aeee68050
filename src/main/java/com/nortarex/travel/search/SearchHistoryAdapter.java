/*
 * Shows search terms, one row per term from the item_search layout; getItem returns the term
 * string itself.
 */
package com.nortarex.travel.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.travel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史：每行一个搜索词，getItem 返回该词。
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<String> datas = new ArrayList<String>();

	public SearchHistoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list are
	 * not seen; a null list throws.
	 */
	public void setDatas(List<String> list) {
		datas.clear();
		datas.addAll(list);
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
		// Rows are reused when convertView is given; the text is reset every time.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_search, null);
		}
		((TextView) convertView.findViewById(R.id.item_search_name)).setText(datas.get(position));
		return convertView;
	}
}
