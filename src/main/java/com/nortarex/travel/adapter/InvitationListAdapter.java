/*
 * Lists invitation records with the invitee's phone, status, earned amount and pending amount,
 * plus a divider under every row but the last. setData swaps in a caller's list and addData
 * appends to the current one. Both redraw afterwards.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.user.InvitationLogList;
import com.nortarex.travel.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享好友列表
 */
public class InvitationListAdapter extends BaseAdapter {
	private Context mContext;
	private List<InvitationLogList> mList;
	/**
	 * Never null, because it is created in the constructor and only replaced by a non-null list.
	 */
	private LayoutInflater inflater;
	public InvitationListAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<InvitationLogList>();
		inflater = LayoutInflater.from(mContext);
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
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.invitaion_list_item_adapter, null);
			holder = new ViewHolder();
			holder.mFriendTel = (TextView) convertView.findViewById(R.id.friend_tel);
			holder.mFriendState = (TextView) convertView.findViewById(R.id.friend_state);
			holder.mHasMoney = (TextView) convertView.findViewById(R.id.has_money);
			holder.mWaitMoney = (TextView) convertView.findViewById(R.id.wait_money);
			holder.mLine = (TextView) convertView.findViewById(R.id.friend_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		InvitationLogList  logList = mList.get(position);
		if(logList != null){
			holder.mFriendTel.setText(logList.getMobile());
			holder.mFriendState.setText(logList.getType());
			// "元" is added only when the value does not already contain it, so "12" shows as "12元"
			// and "12元" stays as it is. An empty value clears the text so a recycled row does not
			// keep an old amount.
			if(!CommonUtils.isEmpty(logList.getDonation_amount_earn())){
				if(logList.getDonation_amount_earn().contains("元")){
				holder.mHasMoney.setText(logList.getDonation_amount_earn());
				}
				else{
					holder.mHasMoney.setText(logList.getDonation_amount_earn()+"元");
				}
			}
			else{
				holder.mHasMoney.setText("");
			}
			if(!CommonUtils.isEmpty(logList.getDonation_amount_earn_wait())){
				if(logList.getDonation_amount_earn_wait().contains("元")){
				holder.mWaitMoney.setText(logList.getDonation_amount_earn_wait());
				}
				else{
					holder.mWaitMoney.setText(logList.getDonation_amount_earn_wait()+"元");
				}
			}
			else{
				holder.mWaitMoney.setText("");
			}
		}
		// The divider is decided on every bind because recycled rows move between positions. With
		// three records, only position 2 hides it.
		if(position == mList.size()-1){
			holder.mLine.setVisibility(View.GONE);
		}else{
			holder.mLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * The caller's list is stored by reference. A later addData therefore appends into that same
	 * caller-owned list.
	 */
	public void setData(List<InvitationLogList> logLists){
		if(logLists != null && mList != null){
			mList = logLists;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * A null argument adds nothing, but the redraw still runs.
	 */
	public void addData(List<InvitationLogList> logLists){
		if(logLists != null && mList != null){
			mList.addAll(logLists);
		}
		notifyDataSetChanged();
	}
	
	static class ViewHolder{
		TextView mFriendTel;
		TextView mFriendState;
		TextView mHasMoney;
		TextView mWaitMoney;
		TextView mLine;
	}
}
