/*
 * Lists JoinerFriend entries, showing each one's name, gender and phone number in a row that is
 * reused through a ViewHolder. The caller supplies the inflater, and setData takes the caller's
 * list by reference.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.active.JoinerFriend;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderDetailAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<JoinerFriend> mList;

	public WorkOrderDetailAdapter(Context context, LayoutInflater inflater) {
		mContext = context;
		this.inflater = inflater;
		mList = new ArrayList<JoinerFriend>();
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
		// Lookups happen only when a row is inflated; recycled rows read their holder from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.detail_people_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mJoinerName = (TextView) convertView
					.findViewById(R.id.joiner_name);
			mViewHolder.mJoinerGender = (TextView) convertView
					.findViewById(R.id.jonier_gender);
			mViewHolder.mJoinerMobile = (TextView) convertView
					.findViewById(R.id.joiner_mobile);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		JoinerFriend friend = mList.get(position);
		// A null entry leaves a recycled row showing whatever it last displayed.
		if (friend != null) {
			mViewHolder.mJoinerName.setText(friend.getName());
			mViewHolder.mJoinerGender.setText(friend.getGender());
			mViewHolder.mJoinerMobile.setText(friend.getPhoneNum());
		}

		return convertView;
	}

	/**
	 * A null list leaves the current one in place, but the view is still told to refresh.
	 */
	public void setData(List<JoinerFriend> joiner) {
		if (mList != null && joiner != null) {
			mList = joiner;
		}
		
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView mJoinerName;
		TextView mJoinerGender;
		TextView mJoinerMobile;
	}

}
