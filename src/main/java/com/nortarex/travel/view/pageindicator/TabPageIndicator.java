/*
 * Shows one equal-width text tab per adapter page in a horizontal scroller and keeps it in step
 * with a ViewPager. setViewPager takes over the pager's page-change listener and builds the tabs.
 * Later page changes arrive at onPageSelected, which calls select. The other pager callbacks are
 * passed on to the listener given through setOnPageChangeListener. select recolours the tabs,
 * records selected for the underline drawn in dispatchDraw, and scrolls the chosen tab toward the
 * centre. Tabs are rebuilt only in notifyDataSetChanged, so it must be called after the page count
 * changes.
 */
package com.nortarex.travel.view.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.view.IconPagerAdapter;
import com.nortarex.travel.view.PageIndicator;

/**
 * 文字标签页指示器：每页一个标签（取 adapter 的 getPageTitle），点标签翻到那一页，当前标签变红并画下划线。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private static final int SELECTED_COLOR = 0xffff4861;
	private static final int NORMAL_COLOR = 0xff878d8f;

	private final LinearLayout tabLayout;
	private final Paint linePaint = new Paint();
	private ViewPager pager;
	private OnPageChangeListener listener;
	/**
	 * Index of the underlined tab. If it is past the last tab, getChildAt returns null and no
	 * underline is drawn.
	 */
	private int selected;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// With fillViewport on, the tab row stretches to the scroller's width, so the weight-1
		// tabs share it when they are narrower.
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linePaint.setColor(SELECTED_COLOR);
		setWillNotDraw(false);
	}

	@Override
	public void setViewPager(ViewPager view) {
		pager = view;
		// This replaces any listener already on the pager. Page events for other code must go
		// through this indicator's setOnPageChangeListener.
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// 12dp of padding converted to pixels, e.g. 24 at density 2.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			tab.setPadding(pad, pad, pad, pad);
			if (adapter instanceof IconPagerAdapter) {
				tab.setCompoundDrawablesWithIntrinsicBounds(((IconPagerAdapter) adapter).getIconResId(i), 0, 0, 0);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the row evenly among the tabs.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Clamps the pager's page into the new tab range. With no pages this selects 0, which has
		// no tab, so no underline is drawn.
		select(Math.min(pager.getCurrentItem(), Math.max(count - 1, 0)));
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
		// select runs here directly, and again through onPageSelected when the pager reports the
		// change.
		select(item);
	}

	private void select(int item) {
		selected = item;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setSelected(i == item);
			tab.setTextColor(i == item ? SELECTED_COLOR : NORMAL_COLOR);
		}
		final View tab = tabLayout.getChildAt(item);
		if (tab != null) {
			// Posted so the scroll reads laid-out positions, since tabs just built by
			// notifyDataSetChanged have no layout yet. For example, a 360 px scroller and an 80 px
			// tab at left 200 scroll to 200 - (360-80)/2 = 60, which centres the tab.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = tabLayout.getChildAt(selected);
		if (tab != null) {
			// A 2dp bar along the bottom edge, spanning the selected tab from its left to its
			// right.
			float h = 2 * getResources().getDisplayMetrics().density;
			canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), linePaint);
		}
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
