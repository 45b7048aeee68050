/*
 * Callback fired with the calendar card whose previous-month control was pressed.
 */
package com.nortarex.travel.order.calendar;

/**
 * 点了日历卡片上的“上个月”按钮。
 */
public interface OnPreCalendarListener {

	void onPreCalendar(CalendarCard calendarCard);
}
