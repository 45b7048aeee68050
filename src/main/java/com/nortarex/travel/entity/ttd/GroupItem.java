package com.nortarex.travel.entity.ttd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 筛选页中可选的一个团队类型：id、显示文字和是否选中；作为 Parcelable 在界面间传递。
 */
public class GroupItem implements Parcelable {

	private String id;
	private String desc;
	private boolean select;

	public GroupItem() {
	}

	public void setIitem(String id, String desc, boolean select) {
		this.id = id;
		this.desc = desc;
		this.select = select;
	}
	public String getId() {
		return id;
	}
	public String getDesc() {
		return desc;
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
		dest.writeInt(select ? 1 : 0);
	}

	public static final Creator<GroupItem> CREATOR = new Creator<GroupItem>() {
		@Override
		public GroupItem createFromParcel(Parcel source) {
			GroupItem item = new GroupItem();
			item.setIitem(source.readString(), source.readString(), source.readInt() == 1);
			return item;
		}

		@Override
		public GroupItem[] newArray(int size) {
			return new GroupItem[size];
		}
	};
}
