/*
 * Binds a list of saved contacts to rows showing name, phone, email and address. Rows hide the
 * phone, email or address line when that value is empty. The list starts empty. It is filled
 * either by swapping in a caller's list through setContactList or by appending entries. Entries
 * are removed or replaced by matching contact id. Every method except addContact calls
 * notifyDataSetChanged afterwards, so the list view redraws.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.product.Contact;
import com.nortarex.travel.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用联系人 Fragment
 */
public class FragmentContactListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inFlater;
	/**
	 * Never null, because it is created in the constructor and only replaced by a non-null list.
	 * setContactList stores the caller's list itself, so later edits made here also change that
	 * caller's list.
	 */
	private List<Contact> mList;

	public FragmentContactListAdapter(Context context) {
		this.mContext = context;
		mList = new ArrayList<Contact>();
		inFlater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends without notifying, so the new row appears only after a later notifyDataSetChanged,
	 * such as the one addContactItem or setContactList runs.
	 */
	public void addContact(Contact addBean) {
		if (mList != null)
			mList.add(addBean);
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
		// A new row is inflated and its four TextViews are looked up once, then cached in the
		// view's tag. Recycled rows skip the lookups.
		if (convertView == null) {
			convertView = inFlater.inflate(
					R.layout.fragment_item_contact, null);
			mViewHolder = new ViewHolder();
			mViewHolder.name = (TextView) convertView
					.findViewById(R.id.name);
			mViewHolder.mobile = (TextView) convertView
					.findViewById(R.id.mobile_contact);
			mViewHolder.email = (TextView) convertView
					.findViewById(R.id.email_contact);
			mViewHolder.address = (TextView) convertView
					.findViewById(R.id.address_contact);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Contact item = mList.get(position);
		if (item != null) {
			// Each field is set in both branches because a recycled row still carries the previous
			// contact's text and visibility.
			if (!CommonUtils.isEmpty(item.getName())) {
				mViewHolder.name.setText(item.getName());
			} else {
				mViewHolder.name.setText("");
			}
			if (!CommonUtils.isEmpty(item.getC_mobile())) {
				mViewHolder.mobile.setText("电话："+item.getC_mobile());
				mViewHolder.mobile.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.mobile.setText("");
				mViewHolder.mobile.setVisibility(View.GONE);
			}

			if (!CommonUtils.isEmpty(item.getEmail())) {
				mViewHolder.email.setText("邮箱：" + item.getEmail());
				mViewHolder.email.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.email.setText("");
				mViewHolder.email.setVisibility(View.GONE);
			}
			// The line is shown if any one of province, city or street is non-empty. The parts are
			// joined with no separator, so names A and B with street C give "地址：ABC".
			if (!CommonUtils.isEmpty(item.getProvince())
					|| !CommonUtils.isEmpty(item.getCity())
					|| !CommonUtils.isEmpty(item.getStreet())) {
				mViewHolder.address.setVisibility(View.VISIBLE);
				mViewHolder.address.setText("地址："
						+ item.getProvince_name() + item.getCity_name() + item.getStreet());
			} else {
				mViewHolder.address.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * A null argument keeps the current list, but the redraw still runs.
	 */
	public void setContactList(List<Contact> list) {
		if (list != null && mList != null) {
			mList = list;
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes every entry whose id equals the given contact's id. After a removal the index steps
	 * back, so the entry that shifts into slot i is checked too.
	 */
	public void deleteItem(Contact travellerDel) {
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getId().equals(travellerDel.getId()))
					mList.remove(i--);
			}
		}
		notifyDataSetChanged();
	}

	public void addContactItem(Contact contact) {
		if (mList != null) {
			mList.add(contact);
		}
		notifyDataSetChanged();
	}

	/**
	 * Each entry with a matching id is replaced at the same index, so the order is kept. Removing
	 * and then inserting at i leaves the size unchanged, so the loop index stays valid.
	 */
	public void modifyContactItem(Contact contact) {
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getId().equals(contact.getId())) {
					mList.remove(i);
					mList.add(i, contact);
				}
			}
		}
		notifyDataSetChanged();
	}

	static class ViewHolder {
		public TextView name;
		public TextView mobile;
		public TextView email;
		public TextView address;
	}
}
