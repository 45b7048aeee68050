/*
 * Meeting point of an activity: time, trip length, address and coordinates. All are set-only
 * strings.
 */
package com.nortarex.travel.entity.active;

/**
 * 集合信息
 */
public class MusterData {
	private String musterTime;
	private String tripDays;
	private String address;
	/**
	 * Coordinates are kept as text, so any numeric use has to parse them first.
	 */
	private String latitude;
	private String longitude;

	public void setMusterTime(String musterTime) {
		this.musterTime = musterTime;
	}

	public void setTripDays(String tripDays) {
		this.tripDays = tripDays;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
