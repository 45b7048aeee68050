/*
 * Every row kind shares one flat field set, and only isTop tells the kinds apart, so fields a kind
 * does not use simply stay null. All fields have setters, which lets a list builder fill a row
 * piece by piece. The class is Serializable without declaring serialVersionUID, so the runtime
 * derives one from the class, and adding or removing a field changes it. GlobalTipPlayItem
 * inherits this behaviour.
 */
package com.nortarex.travel.entity.tipplay;

import java.io.Serializable;

/**
 * 行程列表中的一行。isTop：1 是某天的标题行，2 是带当天主题和餐食的第一行，3 是最后一行，
 * 0 是普通玩点行。
 */
public class TipPlayItem implements Serializable {

	/**
	 * Defaults to 0 when unset, which is the plain place row.
	 */
	private int isTop;
	private String day;
	private String date;
	/**
	 * Stored as a separate string next to date; nothing here derives one from the other.
	 */
	private String date_zn;
	private String theme;
	private String theme_desc;
	private String meals;
	private String ttd_id;
	private String ttd_type;
	private String name;
	private String img_url;
	/**
	 * Coordinates are strings, so a caller must parse them before any map or distance use; null or
	 * empty values are not rejected here.
	 */
	private String latitude;
	private String longitude;
	private String title;
	private String time;
	/**
	 * Kept as supplied text; it is not computed from latitude and longitude in this class.
	 */
	private String distance;

	public int getIsTop() {
		return isTop;
	}
	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDate_zn() {
		return date_zn;
	}
	public void setDate_zn(String date_zn) {
		this.date_zn = date_zn;
	}
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public String getTheme_desc() {
		return theme_desc;
	}
	public void setTheme_desc(String theme_desc) {
		this.theme_desc = theme_desc;
	}
	public String getMeals() {
		return meals;
	}
	public void setMeals(String meals) {
		this.meals = meals;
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
	public String getImg_url() {
		return img_url;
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTime() {
		return time;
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
