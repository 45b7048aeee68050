/*
 * Renders Place entries in a sectioned list, where a header with the place's show name appears
 * above the first row of each run of equal show names. Each row is compared only with the row
 * before it, so the list must already be ordered by show name for each group to get a single
 * header. setDate replaces the places and a list of strings in one call, then redraws.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.ttd.Place;
import com.nortarex.travel.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchContentAdapter extends BaseAdapter{
	private Context mContext;
	private List<Place> mList;
	private List<String> mString;
	
	public SearchContentAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<Place>();
		mString = new ArrayList<String>();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.section_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mTitle = (TextView)convertView.findViewById(R.id.example_text_view);
			mViewHolder.mHead = (TextView)convertView.findViewById(R.id.header);
			mViewHolder.mParentLayout = (RelativeLayout)convertView.findViewById(R.id.header_parent);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		if(mList != null){
			Place place = mList.get(position);
			if(place != null){
				String showCur = place.getShowName();
				// Row 0 always gets a header. For example, show names "A", "A", "B" put headers
				// above rows 0 and 2 only. If the previous show name is empty, the header is shown
				// even when the two names match.
				if(position == 0){
					mViewHolder.mHead.setText(showCur);
					mViewHolder.mParentLayout.setVisibility(View.VISIBLE);
				}else{
					String lastShowCur = mList.get(position - 1).getShowName();
					if(!CommonUtils.isEmpty(lastShowCur) && lastShowCur.equals(showCur)){
						mViewHolder.mParentLayout.setVisibility(View.GONE);
					}else{
						mViewHolder.mHead.setText(showCur);
						mViewHolder.mParentLayout.setVisibility(View.VISIBLE);
					}
				}
				
			    mViewHolder.mTitle.setText(place.getName());
			}
		}
		return convertView;
	}
	
	/**
	 * 设置数据
	 * @param placeList
	 * @param mShowName
	 */
	public void setDate(List<Place> placeList, List<String> mShowName){
		// A null place list is ignored, and a non-null one is kept as the same object rather than
		// copied.
		if(placeList != null && mList != null){
			mList = placeList;
		}
		
		// The string list follows the same rule: null is ignored, otherwise the reference is kept.
		if(mShowName != null && mString != null){
			mString = mShowName;
		}
		notifyDataSetChanged();
	}
	

	
	static class ViewHolder{
		TextView mTitle;
		TextView mHead;
		RelativeLayout mParentLayout;
	}
}
