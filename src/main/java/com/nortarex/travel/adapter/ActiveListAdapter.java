/*
 * Shows activities in a list: image, optional group name, activity name, start date and join
 * count. A tap on a row's collect icon is not handled here. It is passed to an
 * OnChangeListStateListener with the item's is_like value as a string and the item itself. setData
 * adopts the caller's list rather than copying it, so clearData and getOriginList work on that
 * same list.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.active.ActiveBean;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @TODO 活动列表适配器
 * 
 */
public class ActiveListAdapter extends BaseAdapter {

	/**
	 * Set in the constructor and replaced only by non-null lists in setData, so it is never null
	 * after construction.
	 */
	private List<ActiveBean> mList = null;
	private Context mContext;
	private LayoutInflater mInflater;

	public ActiveListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		mList = new ArrayList<ActiveBean>();
	}

	/**
	 * Callback for the collect icon; the adapter passes on the current like state and changes
	 * nothing itself.
	 */
	public interface OnChangeListStateListener {
		void setChangeState(String state, ActiveBean productBean);
	}

	private OnChangeListStateListener mOnChangeListStateListener;

	public void setChangeLike(OnChangeListStateListener listener) {
		this.mOnChangeListStateListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is empty.
		return (mList != null && mList.size() > 0) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.active_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mActiveImage = (ImageView) convertView
					.findViewById(R.id.image_active);
			mViewHolder.mNameTeam = (TextView) convertView
					.findViewById(R.id.name_team);
			mViewHolder.mCollectImage = (ImageView) convertView
					.findViewById(R.id.collect_iamge);
			mViewHolder.mAcTextName = (TextView) convertView
					.findViewById(R.id.active_name);
			mViewHolder.mTimeText = (TextView) convertView
					.findViewById(R.id.time_active);
			mViewHolder.mNumText = (TextView) convertView
					.findViewById(R.id.peoplenum_active);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (mList != null && mList.size() > 0) {
			final ActiveBean mActiveBean = mList.get(position);
			if (mActiveBean != null) {
				ImageLoader.getInstance().displayImage(mActiveBean.getImgurl(),
						mViewHolder.mActiveImage,
						BitmapUtil.getDisplayImageOptions(-1));
				// An empty group name hides the label and clears its text, so a recycled row does
				// not keep an old name.
				if (!CommonUtils.isEmpty(mActiveBean.getG_name())) {
					mViewHolder.mNameTeam.setVisibility(View.VISIBLE);
					mViewHolder.mNameTeam.setText(mActiveBean.getG_name());
				} else {
					mViewHolder.mNameTeam.setVisibility(View.GONE);
					mViewHolder.mNameTeam.setText("");
				}
				// Name, start date and join count are written only when non-empty; otherwise the
				// view keeps its current text.
				if (!CommonUtils.isEmpty(mActiveBean.getName())) {
					mViewHolder.mAcTextName.setText(mActiveBean.getName());
				}
				if (!CommonUtils.isEmpty(mActiveBean.getStart_date())) {
					mViewHolder.mTimeText.setText(mActiveBean.getStart_date());
				}
				if (!CommonUtils.isEmpty(mActiveBean.getJoin_number())) {
					mViewHolder.mNumText
							.setText(mActiveBean.getJoin_number());
				}
				// A new listener is set on each bind and captures this position's item. A click
				// therefore reports the item now shown, not the one the recycled view first held.
				mViewHolder.mCollectImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mOnChangeListStateListener != null) {
									// Appending "" turns is_like into a string whatever its type.
									mOnChangeListStateListener.setChangeState(
											mActiveBean.getIs_like() + "",
											mActiveBean);
								}
							}
						});
			}
		}
		return convertView;
	}

	/**
	 * A null list is ignored, but the list still redraws. A non-null list is kept by reference, so
	 * later changes to it appear on the next redraw.
	 */
	public void setData(List<ActiveBean> mActiveList) {
		if (mActiveList != null && mList != null) {
			mList = mActiveList;
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	public List<ActiveBean> getOriginList() {
		return mList;
	}

	/**
	 * Clears in place. After setData, this empties the list the caller passed in as well.
	 */
	public void clearData() {
		if (mList != null) {
			mList.clear();
		}
		notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView mActiveImage, mCollectImage;
		TextView mNameTeam, mAcTextName, mTimeText, mNumText;
	}

}
