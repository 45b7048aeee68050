/*
 * Declares a page indicator contract that listens to page changes, binds to a ViewPager,
 * optionally at a start position, and can forward events, set the current item and refresh its
 * data.
 */
package com.nortarex.travel.view;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

public interface PageIndicator extends OnPageChangeListener {

	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);

	void setCurrentItem(int item);

	void setOnPageChangeListener(OnPageChangeListener listener);

	void notifyDataSetChanged();
}
