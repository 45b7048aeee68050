/*
 * Lists contacts, each row showing the name, phone and a checkbox-style image that reflects the
 * contact's isSelect flag. setData adopts the caller's list by reference. getSelectList collects
 * the contacts whose flag is set, in display order.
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
import com.nortarex.travel.entity.user.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * @TODO 联系人
 * 
 */
public class ContactListAdapter extends BaseAdapter {

	private List<Contact> mList;
	private Context mContext;
	private LayoutInflater inflater;

	public ContactListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		mList = new ArrayList<Contact>();
	}

	@Override
	public int getCount() {
		// mList starts empty and is replaced only by non-null lists, so it is never null here.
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
			convertView = inflater.inflate(R.layout.adpter_contact_list, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mNameView = (TextView) convertView
					.findViewById(R.id.name);
			mViewHolder.mPhonView = (TextView) convertView
					.findViewById(R.id.phone);
			mViewHolder.mSelectView = (ImageView) convertView
					.findViewById(R.id.isselect_image);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Contact mContact = mList.get(position);
		if (mContact != null) {
			mViewHolder.mNameView.setText(mContact.getName());
			mViewHolder.mPhonView.setText(mContact.getPhone());
			// Both branches set a background, so a recycled row always matches the current
			// contact's selection.
			if (mContact.isSelect()) {
				mViewHolder.mSelectView
						.setBackgroundResource(R.drawable.auth_follow_cb_chd);
			} else {
				mViewHolder.mSelectView
						.setBackgroundResource(R.drawable.auth_follow_cb_unc);
			}

		}
		return convertView;
	}

	/**
	 * A null list is ignored but the list still redraws; otherwise the caller's list becomes the
	 * backing list without a copy.
	 */
	public void setData(List<Contact> contacts) {
		if (contacts != null && mList != null) {
			mList = contacts;
		}
		notifyDataSetChanged();
	}

	/**
	 * Builds a new list each call holding the same Contact objects that are selected, in list
	 * order; it is empty when none are selected.
	 */
	public ArrayList<Contact> getSelectList() {
		ArrayList<Contact> conta = new ArrayList<Contact>();
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).isSelect()) {
				conta.add(mList.get(i));
			}
		}
		return conta;
	}

	static class ViewHolder {
		TextView mNameView, mPhonView;
		ImageView mSelectView;
	}

}
