/*
 * Displays travellers with a checkbox each, taking the checked state from a static map from
 * position to Boolean. The constructor resets the map to false for every position, so creating a
 * new adapter drops any earlier selection. Callers toggle entries through getIsSelected and must
 * refresh the list to show the change, because getView only reads the map.
 */
package com.nortarex.travel.activity.company.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortarex.travel.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参团人员多选列表。选中状态按位置存在静态 map 里(调用方直接读写)，新建适配器时全部置为未选。
 */
public class SelectTravellerAdapter extends BaseAdapter {

	/**
	 * Static, so all instances share one selection. Keys are list positions, not traveller ids,
	 * and stay meaningful only while the list order does.
	 */
	private static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private List<SelectTraveller.SelectTravellerBean> list;
	private Context context;

	public SelectTravellerAdapter(List<SelectTraveller.SelectTravellerBean> list, Context context) {
		this.list = list;
		this.context = context;
		// Cleared before filling so positions from a longer earlier list do not linger.
		isSelected.clear();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public static Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SelectTraveller.SelectTravellerBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_company_traveller, null);
			holder = new ViewHolder();
			holder.cbCheck = (CheckBox) convertView.findViewById(R.id.traveller_check);
			holder.name = (TextView) convertView.findViewById(R.id.traveller_name);
			holder.gender = (TextView) convertView.findViewById(R.id.traveller_gender);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SelectTraveller.SelectTravellerBean bean = list.get(position);
		holder.name.setText(bean.getName());
		holder.gender.setText(bean.getGender_name());
		// Boolean.TRUE.equals treats a missing key as unchecked instead of failing on a null
		// unboxing.
		holder.cbCheck.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return convertView;
	}

	/**
	 * cbCheck is public, so code outside the adapter can reach the checkbox through a row's tag;
	 * name and gender are package-private.
	 */
	public static class ViewHolder {
		public CheckBox cbCheck;
		TextView name;
		TextView gender;
	}
}
