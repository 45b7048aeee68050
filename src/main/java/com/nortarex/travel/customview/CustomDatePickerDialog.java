/*
 * A date picker that fills the year, month and optional day columns of CustomSelectDialog from a
 * "yyyy-MM-dd" string or today. It keeps the day column's range equal to the length of the chosen
 * month, and returns the choice as zero-padded text through getPicked.
 */
package com.nortarex.travel.customview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 生日选择：年 / 月 / 日三列，回传 "yyyy-MM-dd"。初始日期取传入的 "yyyy-MM-dd"，
 * 解析不了就用今天。年份从 1900 到今年。
 */
public class CustomDatePickerDialog extends CustomSelectDialog {

	public CustomDatePickerDialog(Context context, String date) {
		this(context, date, true, 1900, Calendar.getInstance().get(Calendar.YEAR));
	}

	/**
	 * withDay 为 false 时只有年、月两列，回传 "yyyy-MM"。
	 */
	protected CustomDatePickerDialog(Context context, String date, boolean withDay, int minYear, int maxYear) {
		super(context);
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1, day = now.get(Calendar.DAY_OF_MONTH);
		if (date != null) {
			// The year and month are taken only when at least two parts exist, and the day only
			// with three. So "1990-5" keeps today's day, and "abc" or a lone year keeps today.
			String[] parts = date.split("-");
			try {
				if (parts.length >= 2) {
					year = Integer.parseInt(parts[0].trim());
					month = Integer.parseInt(parts[1].trim());
				}
				if (parts.length >= 3) {
					day = Integer.parseInt(parts[2].trim());
				}
			} catch (NumberFormatException e) {
				// 不是日期时保持今天
			}
		}
		// init clamps every start value into the column's range, so an out-of-range year such as
		// 1800 lands on minYear.
		init(first, minYear, maxYear, year);
		init(second, 1, 12, month);
		second.setVisibility(View.VISIBLE);
		if (withDay) {
			third.setVisibility(View.VISIBLE);
			// The start day is clamped to the starting month's length. "2001-02-30" opens on day
			// 28.
			init(third, 1, daysOf(first.getValue(), second.getValue()), day);
			NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					// Runs after every year or month change, so that for example February 2000
					// allows 29 days and February 2001 allows 28.
					third.setMaxValue(daysOf(first.getValue(), second.getValue()));
				}
			};
			first.setOnValueChangedListener(fitDays);
			second.setOnValueChangedListener(fitDays);
		}
	}

	/**
	 * The range must be set before the value, and the value is clamped into it.
	 */
	private static void init(NumberPicker picker, int min, int max, int value) {
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(Math.max(min, Math.min(max, value)));
	}

	/**
	 * clear() drops the current time fields before the year and month are set. month is 1-based
	 * and Calendar's month is 0-based, so month - 1 is used.
	 */
	private static int daysOf(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected String getPicked() {
		// The year is written unpadded and the month and day with two digits. For example, 1990,
		// 5, 3 gives "1990-05-03".
		String picked = first.getValue() + "-" + String.format("%02d", second.getValue());
		if (third.getVisibility() == View.VISIBLE) {
			picked += "-" + String.format("%02d", third.getValue());
		}
		return picked;
	}
}
