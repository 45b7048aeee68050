/*
 * Lists contacts for picking one. Each row has a checkbox plus name, phone, email and address
 * rows, hiding the last three when empty. Selection lives in each Contact's select flag, not in
 * the adapter: the checkbox writes the flag on its own contact, notifyItem clears every flag and
 * sets the matching one, and getSelectedItem reads the first set flag. The list given to setData
 * is shared with the caller, so addContact and modifyContact change it too.
 */
package com.nortarex.travel.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.product.Contact;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.view.TouchCheckBox;
import com.nortarex.travel.view.TouchCheckBox.OnCheckedChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ContactListSelectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Contact> mList;

	public ContactListSelectAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mList = new ArrayList<Contact>();
	}

	/**
	 * A null list keeps the current one; the view is refreshed either way.
	 */
	public void setData(List<Contact> list) {
		if (list != null && mList != null) {
			mList = list;
		}
		notifyDataSetChanged();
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
			convertView = inflater.inflate(R.layout.adapter_select_contact, null);
			mViewHolder = new ViewHolder();
			mViewHolder.select_box = (TouchCheckBox) convertView.findViewById(R.id.select_layout);
			mViewHolder.mContactName = (TextView) convertView.findViewById(R.id.name_contact);
			mViewHolder.mPhoneLayout = (LinearLayout) convertView.findViewById(R.id.phone_layout);
			mViewHolder.mContactPhone = (TextView) convertView.findViewById(R.id.phone_contact);
			mViewHolder.mEmailLayout = (LinearLayout) convertView.findViewById(R.id.email_layout);
			mViewHolder.mContactEmail = (TextView) convertView.findViewById(R.id.email_contact);
			mViewHolder.mAddressLayout = (LinearLayout) convertView.findViewById(R.id.address_layout);
			mViewHolder.mContactAddress = (TextView) convertView.findViewById(R.id.address_contact);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final Contact contact = mList.get(position);
		if (contact != null) {
			if(contact.isSelect())
				mViewHolder.select_box.setChecked(true);
			else
				mViewHolder.select_box.setChecked(false);
			
			if(!CommonUtils.isEmpty(contact.getName()))
			{
				mViewHolder.mContactName.setText(contact.getName());
			}else{
				// Cleared explicitly so a recycled row does not keep a previous contact's name.
				mViewHolder.mContactName.setText("");
			}
			if(!CommonUtils.isEmpty(contact.getMobile()))
			{
				mViewHolder.mContactPhone.setText(contact.getMobile());
				mViewHolder.mPhoneLayout.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.mPhoneLayout.setVisibility(View.GONE);
			}
			if(!CommonUtils.isEmpty(contact.getEmail()))
			{
				mViewHolder.mContactEmail.setText(contact.getEmail());
				mViewHolder.mEmailLayout.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.mEmailLayout.setVisibility(View.GONE);
			}
			// The address row is hidden only when province, city and street are all empty.
			// Otherwise the three parts are joined with no separator.
			if(CommonUtils.isEmpty(contact.getProvince_name()) && CommonUtils.isEmpty(contact.getCity_name()) && CommonUtils.isEmpty(contact.getStreet()))
			{
				mViewHolder.mAddressLayout.setVisibility(View.GONE);
			}else{
				mViewHolder.mContactAddress.setText(contact.getProvince_name()+contact.getCity_name() + contact.getStreet());
				mViewHolder.mAddressLayout.setVisibility(View.VISIBLE);
			}
			
			// Only this row's contact changes. Ticking it does not clear other contacts, so
			// several may be flagged until notifyItem runs.
			mViewHolder.select_box.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(View buttonView, boolean isChecked) {
					if(isChecked)
					{
						contact.setSelect(true);
					}else{
						contact.setSelect(false);
					}
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		TouchCheckBox select_box;
		TextView mContactName;
		LinearLayout mPhoneLayout;
		TextView mContactPhone;
		LinearLayout mEmailLayout;
		TextView mContactEmail;
		LinearLayout mAddressLayout;
		TextView mContactAddress;
	}
	
	/**
	 * Returns the first contact with its flag set, in list order. It returns null when none is set
	 * or the list is empty.
	 */
	public Contact getSelectedItem()
	{
		if(mList != null && mList.size()>0)
		{
			for(int i=0;i<mList.size();i++)
			{
				if(mList.get(i).isSelect())
					return mList.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Clears every flag, then sets it on each entry whose id equals contact's id, so duplicate ids
	 * leave several selected. contact and every entry's id must be non-null, since getId and
	 * equals are called on them.
	 */
	public void notifyItem(Contact contact)
	{
		if(mList != null && mList.size()>0)
		{
			for(int i=0;i<mList.size();i++)
			{
				mList.get(i).setSelect(false);
			}
			for(int i=0;i<mList.size();i++)
			{
				if(mList.get(i).getId().equals(contact.getId()))
					mList.get(i).setSelect(true);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the end; because setData keeps the caller's list, that list grows too.
	 */
	public void addContact(Contact contact)
	{
		if(mList != null )
		{
			mList.add(contact);
		}
		notifyDataSetChanged();
	}
	/**
	 * Replaces every entry with the same id in place, keeping its position. Remove then add at i
	 * keeps the size, so the loop index stays valid. With no match the list is unchanged but still
	 * refreshed.
	 */
	public void modifyContact(Contact contact)
	{
		if(mList != null && mList.size()>0)
		{
			for(int i=0;i<mList.size();i++)
			{
				if(mList.get(i).getId().equals(contact.getId()))
				{
					mList.remove(i);
					mList.add(i, contact);
				}
			}
		}
		notifyDataSetChanged();
	}

}
