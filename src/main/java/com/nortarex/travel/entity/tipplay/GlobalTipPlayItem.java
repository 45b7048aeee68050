package com.nortarex.travel.entity.tipplay;

/**
 * 全程玩点列表中的一行。showType 为 1 的是"第 N 天"的标题行，只带 day；其余是玩点行。
 */
public class GlobalTipPlayItem {

	private int showType;
	private String day;
	private String ttd_id;
	private String ttd_type;
	private String name;
	private String img_url;
	private String latitude;
	private String longitude;
	private String title;
	private String time;
	private String distance;

	public int getShowType() {
		return showType;
	}
	public void setShowType(int showType) {
		this.showType = showType;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getTtd_id() {
		return ttd_id;
	}
	public void setTtd_id(String ttd_id) {
		this.ttd_id = ttd_id;
	}
	public String getTtd_type() {
		return ttd_type;
	}
	public void setTtd_type(String ttd_type) {
		this.ttd_type = ttd_type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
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
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
}
