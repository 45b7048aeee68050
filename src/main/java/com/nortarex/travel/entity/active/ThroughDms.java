/*
 * A named destination whose latitude and longitude are kept as text, flattened into a Parcel so a
 * list of them can travel in an Intent. The three fields are written and read in one fixed order:
 * name, latitude, longitude. That order must match on both sides, or values land in the wrong
 * fields.
 */
package com.nortarex.travel.entity.active;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活动途经的目的地，经 Intent 传给地图页
 */
public class ThroughDms implements Parcelable {
	private String name;
	/**
	 * Coordinates stay strings the whole way through; nothing here checks that they are numeric.
	 */
	private String latitude;
	private String longitude;

	public ThroughDms() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(latitude);
		dest.writeString(longitude);
	}

	public static final Parcelable.Creator<ThroughDms> CREATOR = new Parcelable.Creator<ThroughDms>() {
		@Override
		public ThroughDms createFromParcel(Parcel in) {
			// Rebuilds the object one field at a time; a null written for any field reads back as
			// null.
			ThroughDms dms = new ThroughDms();
			dms.name = in.readString();
			dms.latitude = in.readString();
			dms.longitude = in.readString();
			return dms;
		}

		@Override
		public ThroughDms[] newArray(int size) {
			return new ThroughDms[size];
		}
	};
}
