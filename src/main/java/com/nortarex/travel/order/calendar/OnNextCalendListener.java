/*
 * Callback fired with the calendar card whose next-month control was pressed.
 */
package com.nortarex.travel.order.calendar;

/**
 * 点了日历卡片上的“下个月”按钮。
 */
public interface OnNextCalendListener {

	void onNextCalendar(CalendarCard calendarCard);
}
