/*
 * Reuses DestationItem's fields and writeToParcel unchanged and supplies only its own CREATOR, so
 * a parcel written from a GroupItem comes back as a GroupItem rather than the parent type.
 */
package com.nortarex.travel.entity.ttd;

import android.os.Parcel;

/**
 * 筛选页中可选的一个团队类型：与目的地选项（DestationItem）同样的 id、显示文字和是否选中；作为 Parcelable 在界面间传递。
 */
public class GroupItem extends DestationItem {

	public void setIitem(String id, String desc, boolean select) {
		setItem(id, desc, select);
	}

	/**
	 * This hides the parent's CREATOR and must read id, desc and the select int in the order the
	 * inherited writeToParcel writes them.
	 */
	public static final Creator<GroupItem> CREATOR = new Creator<GroupItem>() {
		@Override
		public GroupItem createFromParcel(Parcel source) {
			GroupItem item = new GroupItem();
			item.setItem(source.readString(), source.readString(), source.readInt() == 1);
			return item;
		}

		@Override
		public GroupItem[] newArray(int size) {
			return new GroupItem[size];
		}
	};
}
