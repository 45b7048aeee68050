/*
 * A mutable meeting-point record with id, travel mode, address, time, description and a selected
 * flag that can pass through a Parcel. writeToParcel and CREATOR must handle the same fields in
 * the same order, because a Parcel carries no field names.
 */
package com.nortarex.travel.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 集合地点：出行方式、地址、集合时间和地点说明；select 是列表中的单选状态。
 * 选中的地点作为 Parcelable 返回给下单页。
 */
public class GatherAddress implements Parcelable {

	private String id;
	private String travelType;
	private String address;
	private String time;
	private String addressDesc;
	private boolean select;

	public GatherAddress() {
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTravelType() {
		return travelType;
	}
	public void setTravelType(String travelType) {
		this.travelType = travelType;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getAddressDesc() {
		return addressDesc;
	}
	public void setAddressDesc(String addressDesc) {
		this.addressDesc = addressDesc;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(travelType);
		dest.writeString(address);
		dest.writeString(time);
		dest.writeString(addressDesc);
		// The flag goes out through writeInt as 1 or 0; on reading, only 1 becomes true and any
		// other value reads back as false.
		dest.writeInt(select ? 1 : 0);
	}

	public static final Creator<GatherAddress> CREATOR = new Creator<GatherAddress>() {
		@Override
		public GatherAddress createFromParcel(Parcel source) {
			// Fields are read in write order: id, travelType, address, time, addressDesc, select;
			// adding a field means changing both methods at the same position.
			GatherAddress address = new GatherAddress();
			address.id = source.readString();
			address.travelType = source.readString();
			address.address = source.readString();
			address.time = source.readString();
			address.addressDesc = source.readString();
			address.select = source.readInt() == 1;
			return address;
		}

		@Override
		public GatherAddress[] newArray(int size) {
			return new GatherAddress[size];
		}
	};
}
