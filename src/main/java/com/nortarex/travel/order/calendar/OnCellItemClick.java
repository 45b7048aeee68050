/*
 * Callback interface through which a calendar reports which day cell was tapped, with its view and
 * item.
 */
package com.nortarex.travel.order.calendar;

import android.view.View;

/**
 * 点了日历中本月的某一天。
 */
public interface OnCellItemClick {

	void onCellClick(View v, CardGridItem item);
}
