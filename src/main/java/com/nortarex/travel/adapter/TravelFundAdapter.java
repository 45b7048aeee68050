/*
 * Shows fund records, one row per FundItem with its time, channel name and signed amount. Rows are
 * recycled through a ViewHolder. addData appends records to the current list, while setData swaps
 * in the caller's own list.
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
import com.nortarex.travel.entity.user.FundItem;
import com.nortarex.travel.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TravelFundAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FundItem> mList;
	private Context mContext;

	public TravelFundAdapter(Context context) {

		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mList = new ArrayList<FundItem>();
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int index) {

		return mList.get(index);
	}

	@Override
	public long getItemId(int index) {

		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fund_list_item, null);
			holder = new ViewHolder();
			holder.mFundItemMoney = (TextView) convertView
					.findViewById(R.id.fund_itme_money);
			holder.mFundState = (TextView) convertView
					.findViewById(R.id.fund_state);
			holder.mFundTime = (TextView) convertView
					.findViewById(R.id.fund_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FundItem fundItem = mList.get(position);
		// Each field is set only when its value is non-empty, so an empty value leaves whatever
		// text the row already had.
		if (fundItem != null) {
			if (!CommonUtils.isEmpty(fundItem.getCreate_time())) {
				holder.mFundTime.setText(fundItem.getCreate_time());
			}
			if (!CommonUtils.isEmpty(fundItem.getChannel_name())) {
				holder.mFundState.setText(fundItem.getChannel_name());
			}
			if (!CommonUtils.isEmpty(fundItem.getExpenses_receipts())) {
				// An amount without a minus sign is shown as income in red-pink with a " +"
				// prefix, e.g. "50" becomes " +50元"; one with a minus, such as "-20", stays grey
				// and becomes "-20元". The unit is only appended when it is missing.
				if (!fundItem.getExpenses_receipts().contains("-")) {
					holder.mFundItemMoney.setTextColor(Color
							.parseColor("#ff4861"));
					if (fundItem.getExpenses_receipts().contains("元"))
						holder.mFundItemMoney.setText(" +"
								+ fundItem.getExpenses_receipts());
					else
						holder.mFundItemMoney.setText(" +"
								+ fundItem.getExpenses_receipts() + "元");
				} else {
					holder.mFundItemMoney.setTextColor(Color
							.parseColor("#878d8f"));
					if (fundItem.getExpenses_receipts().contains("元")) {
						holder.mFundItemMoney.setText(fundItem
								.getExpenses_receipts());
					} else
						holder.mFundItemMoney.setText(fundItem
								.getExpenses_receipts() + "元");
				}
			}

		}

		return convertView;
	}

	static class ViewHolder {
		TextView mFundState;
		TextView mFundTime;
		TextView mFundItemMoney;

	}

	/**
	 * Appends to the current list; a null argument is ignored, but observers are still notified.
	 */
	public void addData(List<FundItem> fundlist) {
		if (fundlist != null && mList != null) {
			mList.addAll(fundlist);
		}
		notifyDataSetChanged();
	}

	/**
	 * Adopts the caller's list itself rather than copying it, so later changes to that list show
	 * after the next notify; null is ignored.
	 */
	public void setData(List<FundItem> fundlist) {
		if (fundlist != null && mList != null) {
			mList = fundlist;
		}
		notifyDataSetChanged();
	}
}
