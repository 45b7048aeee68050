/*
 * Per-cell data built by CalendarCard.bind; all fields are final and set once in the constructor.
 */
package com.nortarex.travel.order.calendar;

import com.nortarex.travel.order.bean.PriceCalendar;

/**
 * 日历中的一格：本月第几天、日期串（yyyy-MM-dd）和这一天的价格（没有价格为 null）。
 */
public class CardGridItem {

	private final int day;
	private final String date;
	private final PriceCalendar priceCalendar;

	public CardGridItem(int day, String date, PriceCalendar priceCalendar) {
		this.day = day;
		this.date = date;
		this.priceCalendar = priceCalendar;
	}

	public int getDay() {
		return day;
	}

	public String getDate() {
		return date;
	}

	public PriceCalendar getPriceCalendar() {
		return priceCalendar;
	}

	/** 有价格（成人价不小于 0）的日子才可选 */
	boolean isBookable() {
		// A negative adult price makes a day unbookable even when an entry exists, e.g. -1 fails
		// and 0 passes.
		return priceCalendar != null && priceCalendar.getAdultPrice() >= 0;
	}
}
