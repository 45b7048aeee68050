/*
 * Lists activity orders, with each row showing the name, order id, join count, start date, price
 * and a status label. The status label's background comes from the order's status code. The status
 * drawables are loaded once in the constructor and reused for every row. setDatas adopts the
 * caller's list by reference, and getOriginList returns that same list.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.active.ActiveBean;
import com.nortarex.travel.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @TODO 活动订单列表适配器
 * 
 */
public class ActiveOrderListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ActiveBean> mList;
	private Context mContext;
	/**
	 * Loaded once per adapter so that binding a row never loads a resource.
	 */
	private Drawable mDone, mServiceing, mWaiting;

	public ActiveOrderListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		mList = new ArrayList<ActiveBean>();
		mDone = mContext.getResources().getDrawable(
				R.drawable.order_state_done_shape);
		mServiceing = mContext.getResources().getDrawable(
				R.drawable.order_state_serviceing_shape);
		mWaiting = mContext.getResources().getDrawable(
				R.drawable.order_state_waitingpay_shape);
	}

	@Override
	public int getCount() {
		// mList starts as an empty list and setDatas replaces it only with non-null lists, so this
		// count is always safe.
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
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.active_orderlist_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mStateActive = (TextView) convertView
					.findViewById(R.id.state_active);
			mViewHolder.mNumOrder = (TextView) convertView
					.findViewById(R.id.num_orderactive);
			mViewHolder.mPeopleOrder = (TextView) convertView
					.findViewById(R.id.people_orderactive);
			mViewHolder.mTimeOrder = (TextView) convertView
					.findViewById(R.id.time_orderactive);
			mViewHolder.mPriceOrder = (TextView) convertView
					.findViewById(R.id.price_orderactive);
			mViewHolder.mNameActive = (TextView) convertView
					.findViewById(R.id.name_orderactive);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (mList != null && mList.size() > 0) {
			ActiveBean mActivieOrder = mList.get(position);
			if (mActivieOrder != null) {
				mViewHolder.mNameActive.setText(mActivieOrder.getName());
				mViewHolder.mNumOrder.setText(mActivieOrder.getId());
				// The join count is written only when non-empty; otherwise the view keeps its
				// current text.
				if (!CommonUtils.isEmpty(mActivieOrder.getJoin_number())) {
					mViewHolder.mPeopleOrder.setText(mActivieOrder
							.getJoin_number());
				}
				mViewHolder.mTimeOrder.setText(mActivieOrder.getStart_date());
				mViewHolder.mPriceOrder.setText(mActivieOrder.getPrice());
				// The status text always comes from status_txt. Codes "0" to "3" get the waiting
				// background and "4" gets the done background. For example, "2" shows its
				// status_txt on the waiting shape. Any other code, or an empty status, leaves the
				// label's text and background unchanged.
				if (!CommonUtils.isEmpty(mActivieOrder.getStatus())) {
					if (mActivieOrder.getStatus().equals("0")) {
						mViewHolder.mStateActive.setText(mActivieOrder
								.getStatus_txt());
						mViewHolder.mStateActive.setBackgroundDrawable(mWaiting);
					} else if (mActivieOrder.getStatus().equals("1")) {
						mViewHolder.mStateActive.setText(mActivieOrder
								.getStatus_txt());
						mViewHolder.mStateActive.setBackgroundDrawable(mWaiting);
					} else if (mActivieOrder.getStatus().equals("2")) {
						mViewHolder.mStateActive.setText(mActivieOrder
								.getStatus_txt());
						mViewHolder.mStateActive.setBackgroundDrawable(mWaiting);
					} else if (mActivieOrder.getStatus().equals("3")) {
						mViewHolder.mStateActive.setText(mActivieOrder
								.getStatus_txt());
						mViewHolder.mStateActive
								.setBackgroundDrawable(mWaiting);
					} else if (mActivieOrder.getStatus().equals("4")) {
						mViewHolder.mStateActive.setBackgroundDrawable(mDone);
						mViewHolder.mStateActive.setText(mActivieOrder
								.getStatus_txt());
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	public List<ActiveBean> getOriginList() {
		return mList;
	}

	/**
	 * A null list is ignored but the list still redraws. Otherwise the caller's list becomes the
	 * backing list without being copied.
	 */
	public void setDatas(List<ActiveBean> mActiveList) {
		if (mList != null && mActiveList != null) {
			mList = mActiveList;
		}
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView mNumOrder, mNameActive, mTimeOrder, mPeopleOrder,
				mStateActive, mPriceOrder;
	}

}
