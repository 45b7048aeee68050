/*
 * Supplies the rows of a popup list of city names taken from ActiveCondition items. The row icon
 * is always hidden, and the city text is set only when non-empty. setData adopts the caller's list
 * by reference.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.active.ActiveCondition;
import com.nortarex.travel.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @TODO 弹出标签(city)
 * 
 */
public class ActivePopAdapter extends BaseAdapter {

	private List<ActiveCondition> mList;
	private Context mContext;

	public ActivePopAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mList = new ArrayList<ActiveCondition>();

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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_popwindow_tiplay, null);
			viewHolder = new ViewHolder();
			viewHolder.mIcon = (ImageView) convertView
					.findViewById(R.id.tipplay_icon);
			viewHolder.mCity = (TextView) convertView
					.findViewById(R.id.tipplay_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The icon is hidden on every bind, whatever the recycled view showed before.
		viewHolder.mIcon.setVisibility(View.GONE);
		if (mList != null && mList.size() > 0) {
			ActiveCondition city = mList.get(position);
			if (city != null) {
				// An empty city leaves the label's current text, so a recycled row can still show
				// an earlier city.
				if (!CommonUtils.isEmpty(city.getCity())) {
					viewHolder.mCity.setText(city.getCity());
				}
			}
		}
		return convertView;
	}

	/**
	 * A null list is ignored, though the list still redraws; otherwise the caller's list is kept
	 * without copying.
	 */
	public void setData(List<ActiveCondition> mConditions) {
		if (mConditions != null && mList != null) {
			mList = mConditions;
		}
		notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView mIcon;
		TextView mCity;
	}

}
