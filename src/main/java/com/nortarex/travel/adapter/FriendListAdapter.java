/*
 * Shows editable companion rows with name, gender and phone. Typing flows back into the model.
 * Each row's two EditTexts get a FieldWatcher once, when the row is created. The watcher writes
 * the new text into whatever JoinerFriend the row's holder currently points at. getView repoints
 * the holder on every bind, so a recycled row's watchers follow the item it now shows.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.active.JoinerFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * 同行人列表，添加编辑
 */
public class FriendListAdapter extends BaseAdapter {
	private Context mContext;
	private List<JoinerFriend> mListFriend;
	private LayoutInflater mInflater;

	public FriendListAdapter(Context context, LayoutInflater inflater) {
		this.mContext = context;
		this.mInflater = inflater;
		mListFriend = new ArrayList<JoinerFriend>();
	}

	@Override
	public int getCount() {
		return mListFriend.size();
	}

	@Override
	public Object getItem(int position) {
		return mListFriend.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.add_friend_layout, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mFrindName = (EditText) convertView.findViewById(R.id.friend_name);
			mViewHolder.mFriendSex = (TextView) convertView.findViewById(R.id.friend_sex);
			mViewHolder.mFriendMobile = (EditText) convertView.findViewById(R.id.friend_mobile);
			// The watchers are attached only here, so a row never gets a second pair when it is
			// recycled. They read holder.friend at the moment of each edit, not at the moment they
			// are created.
			mViewHolder.mFrindName.addTextChangedListener(new FieldWatcher(mViewHolder, true));
			mViewHolder.mFriendMobile.addTextChangedListener(new FieldWatcher(mViewHolder, false));
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Values are written on every bind; what is typed is written back to the row's companion
		// by the holder's watchers, so a rebind shows it again.
		JoinerFriend joinerFriend = mListFriend.get(position);
		// This has to come before the setText calls below. setText fires afterTextChanged, which
		// writes into holder.friend. Pointing it at this item first means that write stores the
		// item's own value, instead of overwriting the item the row showed before.
		mViewHolder.friend = joinerFriend;
		mViewHolder.mFrindName.setText(joinerFriend.getName());
		mViewHolder.mFriendSex.setText(joinerFriend.getGender());
		mViewHolder.mFriendMobile.setText(joinerFriend.getPhoneNum());
		return convertView;
	}

	/**
	 * The caller's list is kept by reference, so edits typed into rows also change that list. A
	 * null argument keeps the current list, but the redraw still runs.
	 */
	public void setDatas(List<JoinerFriend> mList) {
		if (mList != null && mListFriend != null) {
			mListFriend = mList;
		}
		notifyDataSetChanged();
	}

	static class ViewHolder {
		EditText mFrindName;
		TextView mFriendSex;
		EditText mFriendMobile;
		JoinerFriend friend;
	}

	/** Writes a row's typed name or phone back to the companion bound to that row. */
	private static class FieldWatcher implements TextWatcher {
		private final ViewHolder holder;
		/**
		 * true makes the watcher write the name, false makes it write the phone number.
		 */
		private final boolean name;

		FieldWatcher(ViewHolder holder, boolean name) {
			this.holder = holder;
			this.name = name;
		}

		/**
		 * Unused callback; only the final text in afterTextChanged is stored.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (name) {
				holder.friend.setName(s.toString());
			} else {
				holder.friend.setPhoneNum(s.toString());
			}
		}
	}
}
