/*
 * Serves month pages to CalendarCardPager. Each page is a new CalendarCard bound to firstMonth +
 * position, and removed views are not cached, so scrolling back rebuilds the card from the shared
 * prices map.
 */
package com.nortarex.travel.order.calendar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nortarex.travel.order.bean.PriceCalendar;

import java.util.Map;

/**
 * 价格日历的月份页：从 firstMonth 起连续 count 个月，每页一张 CalendarCard。
 */
public class CardPagerAdapter extends PagerAdapter {

	private final CalendarCardPager pager;
	private final Map<String, PriceCalendar> prices;
	private final int firstMonth;
	private final int count;
	private final int defaultCard;

	CardPagerAdapter(CalendarCardPager pager, Map<String, PriceCalendar> prices, int firstMonth, int count, int defaultCard) {
		this.pager = pager;
		this.prices = prices;
		this.firstMonth = firstMonth;
		this.count = count;
		this.defaultCard = defaultCard;
	}

	/** 默认出发日所在月份的页号 */
	public int getDefaultCard() {
		return defaultCard;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the card view itself as the key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CalendarCard card = new CalendarCard(container.getContext());
		// e.g. firstMonth 100 and position 2 bind month index 102, from which the card derives its
		// year and month.
		card.bind(pager, firstMonth + position, prices);
		container.addView(card);
		return card;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
