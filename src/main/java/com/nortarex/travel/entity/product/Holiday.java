/*
 * A write-only holiday record: it has setters but no getters, and every value, including whether
 * it is the day itself, is a string.
 */
package com.nortarex.travel.entity.product;

/**
 * 某天的节假日信息：日期、节日名、类型、是否节日当天及说明。
 */
public class Holiday {

	private String date;
	private String holidayName;
	private String type;
	private String isThatDay;
	private String desc;

	public void setDate(String date) {
		this.date = date;
	}
	public void setHolidayName(String holidayName) {
		this.holidayName = holidayName;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setIsThatDay(String isThatDay) {
		this.isThatDay = isThatDay;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}
