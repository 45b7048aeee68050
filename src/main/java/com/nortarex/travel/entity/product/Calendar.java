/*
 * A write-only record for one calendar day: it has setters but no getters, and price is an int
 * while the other values are strings.
 */
package com.nortarex.travel.entity.product;

import java.util.List;

/**
 * 价格日历中的一天：日期、价格、产品和 sku，以及当天的分组。
 */
public class Calendar {

	private String date;
	private int price;
	private String product_id;
	private String sku;
	private List<CalendarItem> calendarItem;

	public void setDate(String date) {
		this.date = date;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public void setCalendarItem(List<CalendarItem> calendarItem) {
		this.calendarItem = calendarItem;
	}
}
