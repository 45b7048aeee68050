/*
 * Holds one forecast day as strings. desc and date can be set but have no getters, while icon, day
 * and temperature are both written and read. Temperature stays text, so no unit conversion or
 * range check happens here.
 */
package com.nortarex.travel.entity.tipplay;

/**
 * 天气预报中的一天：图标、描述、星期、日期和温度。
 */
public class Future {

	private String img_icon;
	private String desc;
	private String day;
	private String date;
	private String temperature;

	public String getImg_icon() {
		return img_icon;
	}
	public void setImg_icon(String img_icon) {
		this.img_icon = img_icon;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
}
