/*
 * Shows ProductFilter.Item labels as selectable chips. A selected item gets a highlight text color
 * on the selected background, and every other item gets grey text on the unselected one. setList
 * replaces the list, and rows are reused through a ViewHolder.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.product.ProductFilter;

import java.util.ArrayList;
import java.util.List;

public class ZbyDmsAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List<ProductFilter.Item> destList;

	public ZbyDmsAdapter(Context context){
		inflater = LayoutInflater.from(context);
		destList = new ArrayList<ProductFilter.Item>();
	}
	
	/**
	 * The caller's list is kept by reference, so selection flags changed on its items appear after
	 * the next notifyDataSetChanged; a null list keeps the old one.
	 */
	public void setList(List<ProductFilter.Item> list){
		if(list != null){
			destList = list;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return destList.size();
	}

	@Override
	public Object getItem(int position) {
		return destList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.adapter_hot_dms, null);
			holder = new ViewHolder();
			holder.mHotCity = (TextView) convertView.findViewById(R.id.dms_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ProductFilter.Item item = destList.get(position);
		if(item != null){
			holder.mHotCity.setText(item.getLabel());
			// Both branches set the color and the background, so a recycled chip never keeps the
			// previous item's selected look.
			if(item.isSelected()){
				holder.mHotCity.setTextColor(Color.parseColor("#ff4861"));
				holder.mHotCity.setBackgroundResource(R.drawable.package_type_selected);
			}else{
				holder.mHotCity.setTextColor(Color.parseColor("#5a5e60"));
				holder.mHotCity.setBackgroundResource(R.drawable.package_type_no_select);
			}
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView mHotCity;
	}

}
