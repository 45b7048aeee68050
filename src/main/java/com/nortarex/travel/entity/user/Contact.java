/*
 * Parcels name, phone and select in that order, and CREATOR reads them back in the same order into
 * a fresh instance. There are no setters, so the fields are filled here only by unparcelling.
 */
package com.nortarex.travel.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通讯录联系人（邀请好友时选取），选中的一组经 Intent 返回
 */
public class Contact implements Parcelable {
	private String name;
	private String phone;
	private boolean select;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isSelect() {
		return select;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeInt(select ? 1 : 0);
	}

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		@Override
		public Contact createFromParcel(Parcel in) {
			Contact c = new Contact();
			c.name = in.readString();
			c.phone = in.readString();
			// select travels as an int; only 1 reads back as true.
			c.select = in.readInt() == 1;
			return c;
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
}
