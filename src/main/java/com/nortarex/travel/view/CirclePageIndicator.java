/*
 * Draws one dot per page of a bound ViewPager and highlights the selected page. setViewPager
 * registers this view as the pager's page-change listener, so each page selection updates current
 * and triggers a redraw. Every callback is then forwarded to the optional listener given through
 * setOnPageChangeListener. All sizes come from a fixed dot radius, and onDraw reads the page count
 * from the pager's adapter on every pass.
 */
package com.nortarex.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器：每页一个圆点，当前页的点为实心白色。
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager pager;
	private OnPageChangeListener listener;
	private int current;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3 dp converted to pixels; both the dot spacing and the measured height are
		// derived from it.
		radius = 3 * getResources().getDisplayMetrics().density;
	}

	@Override
	public void setViewPager(ViewPager view) {
		pager = view;
		// Replaces any listener already on the pager, which is why outside listeners must be given
		// to this view and are forwarded from the callbacks below.
		pager.setOnPageChangeListener(this);
		current = pager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Requires setViewPager to have been called first, since pager is dereferenced here.
		pager.setCurrentItem(item);
		current = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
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

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height fits one dot plus the vertical padding. For example, at density 2 the radius
		// is 6, so the height is 12 + padding + 1 pixels.
		int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float step = radius * 4;
		// Centres the row of dots. With count 3 and radius 6, step is 24 and the centres span 48
		// pixels, so the first dot sits at (width - 48) / 2.
		float x = (getWidth() - step * (count - 1)) / 2f;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// The selected page gets the first colour and every other page gets the second.
			paint.setColor(i == current ? 0xffffffff : 0x80ffffff);
			canvas.drawCircle(x + i * step, y, radius, paint);
		}
	}
}
