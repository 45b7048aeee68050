/*
 * Builds a fixed horizontal strip of ten category tabs and tracks which one is selected. The
 * constructor creates the entries, and the first one, with an empty code, starts selected. getView
 * styles each tab from its isSelected flag. setSelectPosition clears every flag, marks one, and
 * redraws, so after it exactly one tab is selected.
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
import com.nortarex.travel.entity.ttd.CataItem;

import java.util.ArrayList;
import java.util.List;

public class HorizonListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Created and filled only in the constructor; no method replaces it or changes its size.
	 */
	private List<CataItem> mList;
	private LayoutInflater mInflater;

	public HorizonListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = new ArrayList<CataItem>();
		// Each entry takes a code, a display name and an initial selected flag. Only this first
		// entry starts as true.
		mList.add(new CataItem("", "全部", true));
		mList.add(new CataItem("jingdian", "风景", false));
		mList.add(new CataItem("zhusu", "住宿", false));
		mList.add(new CataItem("jiaotong", "交通", false));
		mList.add(new CataItem("canyin", "餐饮", false));
		mList.add(new CataItem("huodongshijian", "活动", false));
		mList.add(new CataItem("lishiwenhua", "特色", false));
		mList.add(new CataItem("gouwu", "购物", false));
		mList.add(new CataItem("minsucunzhai", "民宿", false));
		mList.add(new CataItem("yeshenghuo", "夜生活", false));
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.horizon_cata_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mCate = (TextView) convertView
					.findViewById(R.id.cata_item);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		if (mList != null && mList.size() > 0) {
			CataItem item = mList.get(position);
			if (item != null){
				mViewHolder.mCate.setText(item.showName);
			}
			// Selected tabs get white text on the horize_item_shape drawable. All others get dark
			// grey text on a plain white background. Both branches set both properties so a
			// recycled tab does not keep the old styling.
			if (item.isSelected) {
				mViewHolder.mCate.setTextColor(Color.parseColor("#FFFFFF"));
				mViewHolder.mCate.setBackgroundResource(R.drawable.horize_item_shape);
			} else {
				mViewHolder.mCate.setTextColor(Color.parseColor("#434343"));
				mViewHolder.mCate.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
		}
		return convertView;
	}
	
	/**
	 * The flags are cleared before the index is used. An out-of-range position therefore throws
	 * from List.get after every tab has already been deselected.
	 */
	public void setSelectPosition(int position){
		for(int i=0;i<mList.size();i++){
			mList.get(i).isSelected = false;
		}
		mList.get(position).isSelected = true;
		notifyDataSetChanged();
	}
	
	static class ViewHolder {
		TextView mCate;

	}
}
