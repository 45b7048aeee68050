/*
 * Round-trips through a Parcel by writing id, desc and select in that order, and CREATOR reads
 * them back in the same order. Changing only one side would shift every later field. The boolean
 * travels as an int.
 */
package com.nortarex.travel.entity.ttd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 筛选页中可选的一个目的地：id、显示文字和是否选中；作为 Parcelable 在界面间传递。
 */
public class DestationItem implements Parcelable {

	private String id;
	private String desc;
	private boolean select;

	/**
	 * CREATOR uses this no-argument constructor before filling the fields through setItem.
	 */
	public DestationItem() {
	}

	public void setItem(String id, String desc, boolean select) {
		this.id = id;
		this.desc = desc;
		this.select = select;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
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
		dest.writeString(desc);
		// select goes out as 1 or 0; on reading, only 1 counts as true and any other int gives
		// false.
		dest.writeInt(select ? 1 : 0);
	}

	public static final Creator<DestationItem> CREATOR = new Creator<DestationItem>() {
		@Override
		public DestationItem createFromParcel(Parcel source) {
			DestationItem item = new DestationItem();
			// Java evaluates arguments left to right, so the three reads happen in the same order
			// as the writes in writeToParcel.
			item.setItem(source.readString(), source.readString(), source.readInt() == 1);
			return item;
		}

		@Override
		public DestationItem[] newArray(int size) {
			return new DestationItem[size];
		}
	};
}
