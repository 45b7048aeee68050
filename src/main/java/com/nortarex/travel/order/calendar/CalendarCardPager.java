/*
 * Sets up the month pages from a list of PriceCalendar entries. setDefaultTime indexes prices by
 * normalized date, finds the earliest and latest month as year×12 + month−1, picks the default
 * page, resets CalendarCard's shared selected day and installs a new CardPagerAdapter. Cards read
 * the three listener fields through package access at tap time, so the listeners can be set before
 * or after setDefaultTime.
 */
package com.nortarex.travel.order.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.nortarex.travel.order.bean.PriceCalendar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 按月翻页的价格日历：页数为价格最早和最晚日期之间的月数，默认翻到出发日所在的月。
 * 高度为 wrap_content 时取日历卡片的高度。
 */
public class CalendarCardPager extends ViewPager {

	OnCellItemClick cellClick;
	OnPreCalendarListener preListener;
	OnNextCalendListener nextListener;
	private CardPagerAdapter cardAdapter;

	public CalendarCardPager(Context context) {
		super(context);
	}

	public CalendarCardPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCellItemClick(OnCellItemClick click) {
		cellClick = click;
	}

	public void setProCalendarListener(OnPreCalendarListener listener) {
		preListener = listener;
	}

	public void setNextCalendarListener(OnNextCalendListener listener) {
		nextListener = listener;
	}

	public CardPagerAdapter getCardPagerAdapter() {
		return cardAdapter;
	}

	/**
	 * millisecond 为出发日的时间戳（毫秒），departureTime 为出发日 yyyy-MM-dd，作为默认选中日；
	 * departureTime 为空时用 millisecond 定默认月份。
	 */
	public void setDefaultTime(long millisecond, List<PriceCalendar> priceCalendar, String departureTime) {
		Map<String, PriceCalendar> prices = new HashMap<String, PriceCalendar>();
		int first = Integer.MAX_VALUE, last = Integer.MIN_VALUE;
		if (priceCalendar != null) {
			for (PriceCalendar pc : priceCalendar) {
				int[] ymd = parse(pc.getCalendarData());
				if (ymd != null) {
					// Keys are rewritten as zero-padded yyyy-MM-dd so padded and unpadded forms of
					// one date share a key; a later entry for the same date replaces an earlier
					// one.
					prices.put(format(ymd[0], ymd[1], ymd[2]), pc);
					int m = ymd[0] * 12 + ymd[1] - 1;
					first = Math.min(first, m);
					last = Math.max(last, m);
				}
			}
		}
		int[] departure = parse(departureTime);
		int defaultMonth;
		if (departure != null) {
			defaultMonth = departure[0] * 12 + departure[1] - 1;
		} else {
			Calendar c = Calendar.getInstance();
			// A non-positive timestamp keeps the current time from getInstance.
			if (millisecond > 0) {
				c.setTimeInMillis(millisecond);
			}
			defaultMonth = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
		}
		// With no parsable price dates first is still above last, so a single page for the default
		// month is used.
		if (first > last) {
			first = last = defaultMonth;
		}
		// The default month is capped at last and counted from first, with a floor of 0; e.g.
		// first 100, last 103, default 105 gives page 3, and default 98 gives page 0.
		int defaultCard = Math.max(0, Math.min(defaultMonth, last) - first);
		CalendarCard.setSelectedDay(departure == null ? "" : format(departure[0], departure[1], departure[2]));
		cardAdapter = new CardPagerAdapter(this, prices, first, last - first + 1, defaultCard);
		setAdapter(cardAdapter);
	}

	/** "2015-6-1" 之类的日期拆成年、月、日；不是日期返回 null */
	private static int[] parse(String date) {
		if (TextUtils.isEmpty(date)) {
			return null;
		}
		// Splits on dash or space, so a time after the date is ignored; fewer than three parts or
		// non-numeric parts give null.
		String[] parts = date.trim().split("[- ]");
		if (parts.length < 3) {
			return null;
		}
		try {
			return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String format(int year, int month, int day) {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When the height is not exact, measures the first page, or a fresh card if none exists,
		// with unbounded height and passes that height on as exact.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			View probe = getChildCount() > 0 ? getChildAt(0) : new CalendarCard(getContext());
			probe.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(probe.getMeasuredHeight(), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
