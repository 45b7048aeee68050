/*
 * Builds one month card in code: a header row, a weekday row and six rows of seven cells. bind
 * fills the 42 items for a month, refresh paints the cells from those items plus the static
 * selection and arrow flags, and taps go out through the owning CalendarCardPager's listeners. The
 * selected date and arrow flags are static and shared by every card; each attached card sits in
 * shownCards, so one change repaints all visible cards through refreshAll.
 */
package com.nortarex.travel.order.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.order.bean.PriceCalendar;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 一个月的价格日历：标题行（上个月、年月、下个月）、星期行和 6×7 的日期格。
 * 有价格的日子显示价格并可选，选中的日子（全部卡片共用一个）标红。
 */
public class CalendarCard extends LinearLayout {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int SELECT_COLOR = 0xffff4861;

	/**
	 * Shared by every card and compared in refresh with each cell's zero-padded date.
	 */
	private static String selectedDay = "";
	private static boolean preShow = true, nextShow = true;
	/** 当前挂在窗口上的卡片，静态方法改按钮或选中日后刷新它们 */
	private static final Set<CalendarCard> shownCards = new HashSet<CalendarCard>();

	private final TextView titleView, preButton, nextButton;
	/**
	 * cells holds the views and items the data at the same index; a null item marks a cell outside
	 * the month.
	 */
	private final TextView[] cells = new TextView[42];
	private final CardGridItem[] items = new CardGridItem[42];
	private CalendarCardPager pager;

	public CalendarCard(Context context) {
		this(context, null);
	}

	public CalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xffffffff);
		// 44 dp in pixels, e.g. density 2.0 gives 88 px; the weekday row uses two thirds of it.
		int rowHeight = (int) (44 * getResources().getDisplayMetrics().density);
		LinearLayout header = row(rowHeight);
		preButton = text(header, "<", 18);
		titleView = text(header, "", 16);
		((LayoutParams) titleView.getLayoutParams()).weight = 5;
		nextButton = text(header, ">", 18);
		preButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// pager stays null until bind runs and the listeners are optional, so both are
				// checked before forwarding.
				if (pager != null && pager.preListener != null) {
					pager.preListener.onPreCalendar(CalendarCard.this);
				}
			}
		});
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pager != null && pager.nextListener != null) {
					pager.nextListener.onNextCalendar(CalendarCard.this);
				}
			}
		});
		LinearLayout week = row(rowHeight * 2 / 3);
		for (String w : WEEK) {
			text(week, w, 13).setTextColor(0xff878d8f);
		}
		LinearLayout line = null;
		for (int i = 0; i < cells.length; i++) {
			// A new row every seven cells gives six rows for the 42 cells.
			if (i % 7 == 0) {
				line = row(rowHeight);
			}
			// The index is copied into a final local so the listener reads items[index] at tap
			// time, after bind has filled it.
			final int index = i;
			cells[i] = text(line, "", 13);
			cells[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onCell(v, items[index]);
				}
			});
		}
	}

	private LinearLayout row(int height) {
		LinearLayout row = new LinearLayout(getContext());
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		return row;
	}

	private TextView text(LinearLayout parent, String text, int size) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextSize(size);
		tv.setGravity(Gravity.CENTER);
		parent.addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return tv;
	}

	/** 填入某月（monthIndex = 年×12 + 月，月从 0 起）的日期和价格 */
	void bind(CalendarCardPager pager, int monthIndex, Map<String, PriceCalendar> prices) {
		this.pager = pager;
		// Month is 0-based, so monthIndex 12×Y+5 gives year Y and month 5, titled as month 6.
		int year = monthIndex / 12, month = monthIndex % 12;
		titleView.setText(year + "年" + (month + 1) + "月");
		Calendar c = Calendar.getInstance();
		// clear drops the current time fields so only the date set below counts.
		c.clear();
		c.set(year, month, 1);
		// Number of blank cells before day 1, e.g. a month starting on Wednesday gives offset 3,
		// so cells 0 to 2 stay blank and cell 3 is day 1.
		int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			// e.g. with offset 3 and 30 days, cell 0 maps to day -2 and cell 33 to day 31, and
			// both are left blank.
			int day = i - offset + 1;
			if (day < 1 || day > days) {
				items[i] = null;
			} else {
				String date = CalendarCardPager.format(year, month + 1, day);
				// prices is keyed with the same zero-padded format, so the lookup matches; a day
				// without an entry gets a null PriceCalendar.
				items[i] = new CardGridItem(day, date, prices.get(date));
			}
		}
		refresh();
	}

	/**
	 * Taps on blank cells are ignored; every dated cell, bookable or not, is reported to
	 * cellClick, but only bookable days change the shared selection and repaint all cards.
	 */
	private void onCell(View v, CardGridItem item) {
		if (item == null) {
			return;
		}
		if (item.isBookable()) {
			selectedDay = item.getDate();
			refreshAll();
		}
		if (pager != null && pager.cellClick != null) {
			pager.cellClick.onCellClick(v, item);
		}
	}

	private void refresh() {
		// INVISIBLE rather than GONE keeps the arrow's space, so the header layout does not shift.
		preButton.setVisibility(preShow ? VISIBLE : INVISIBLE);
		nextButton.setVisibility(nextShow ? VISIBLE : INVISIBLE);
		for (int i = 0; i < cells.length; i++) {
			CardGridItem item = items[i];
			TextView cell = cells[i];
			if (item == null) {
				cell.setText("");
				// Blank cells are fully cleared because the view may have shown a day before
				// rebinding.
				cell.setBackgroundColor(0);
				continue;
			}
			boolean selected = item.getDate().equals(selectedDay);
			// Bookable days show the day and adult price on two lines, e.g. "5\n¥299"; other days
			// show only the number.
			cell.setText(item.isBookable() ? item.getDay() + "\n¥" + item.getPriceCalendar().getAdultPrice()
					: String.valueOf(item.getDay()));
			// Selected wins: white text on red; other bookable days red on clear; the rest grey.
			cell.setTextColor(selected ? 0xffffffff : item.isBookable() ? SELECT_COLOR : 0xffb3babc);
			cell.setBackgroundColor(selected ? SELECT_COLOR : 0);
		}
	}

	private static void refreshAll() {
		for (CalendarCard card : shownCards) {
			card.refresh();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering and repainting on attach picks up shared-state changes made while this card
		// was off screen.
		shownCards.add(this);
		refresh();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing on detach keeps the static set from holding cards the pager has discarded.
		shownCards.remove(this);
		super.onDetachedFromWindow();
	}

	/** 选中的出发日期，yyyy-MM-dd；还没选为空串 */
	public static String getSelectedDay() {
		return selectedDay;
	}

	static void setSelectedDay(String day) {
		// null becomes an empty string, so getSelectedDay never returns null.
		selectedDay = day == null ? "" : day;
		refreshAll();
	}

	public static void setBothButtonShow() {
		// Repaints only when a flag actually changes.
		if (!preShow || !nextShow) {
			preShow = nextShow = true;
			refreshAll();
		}
	}

	/** 藏起“下个月”按钮 */
	public static void setNextButtonHint() {
		nextShow = false;
		refreshAll();
	}

	/** 藏起“上个月”按钮 */
	public static void setPreButtonHint() {
		preShow = false;
		refreshAll();
	}
}
