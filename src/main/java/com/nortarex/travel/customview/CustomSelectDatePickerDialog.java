/*
 * A year and month picker whose years run from the current year to 20 years ahead. It returns
 * "yyyy-MM" through CustomDatePickerDialog's no-day mode.
 */
package com.nortarex.travel.customview;

import android.content.Context;

import java.util.Calendar;

/**
 * 信用卡有效期选择：年 / 月两列，回传 "yyyy-MM"，年份从今年起往后 20 年。
 */
public class CustomSelectDatePickerDialog extends CustomDatePickerDialog {

	public CustomSelectDatePickerDialog(Context context) {
		// With no date the picker opens on the current year and month.
		this(context, null);
	}

	public CustomSelectDatePickerDialog(Context context, String date) {
		super(context, date, false, Calendar.getInstance().get(Calendar.YEAR),
				Calendar.getInstance().get(Calendar.YEAR) + 20);
	}
}
