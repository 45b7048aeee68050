/*
 * A general title-and-description pair used in several lists, and Parcelable so that an ArrayList
 * of them can go into an Intent or Bundle. What each half means depends on the list it sits in.
 */
package com.nortarex.travel.entity.active;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标题与说明一项（行程、服务条款、工单条目）；装备列表里 title 为图标，desc 为名称
 */
public class TermsData implements Parcelable {
	private String title;
	private String desc;

	public TermsData() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written title first, then desc; createFromParcel reads in the same order, so keep the
		// two methods in step.
		dest.writeString(title);
		dest.writeString(desc);
	}

	public static final Parcelable.Creator<TermsData> CREATOR = new Parcelable.Creator<TermsData>() {
		@Override
		public TermsData createFromParcel(Parcel in) {
			// Built with the no-arg constructor and then assigned field by field, so a null title
			// or desc that was written comes back as null.
			TermsData data = new TermsData();
			data.title = in.readString();
			data.desc = in.readString();
			return data;
		}

		@Override
		public TermsData[] newArray(int size) {
			return new TermsData[size];
		}
	};
}
