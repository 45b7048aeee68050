/*
 * Moves the pager forward on a main-thread Handler: the next runnable turns one page every
 * INTERVAL ms and then posts itself again, so once started it keeps ticking until it is removed.
 * startAutoScroll and a touch-up both remove any pending post before posting, so at most one is
 * queued. A touch-down only removes it, which holds the pager still while a finger is down.
 */
package com.nortarex.travel.view.loopview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager：startAutoScroll 后每隔几秒翻到下一页，最后一页之后回到第一页；
 * 手指按住时暂停，松开后继续。
 */
public class LoopViewPager extends ViewPager {

	private static final long INTERVAL = 4000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean autoScroll;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				int item = (getCurrentItem() + 1) % count;
				// Wrapping back to page 0 jumps without animation. For example, with count 3 on
				// page 2, item is (2+1)%3 = 0 and smoothScroll is false.
				setCurrentItem(item, item != 0);
			}
			// This posts again even when count is 0 or 1, so the loop keeps polling until the
			// adapter has pages.
			handler.postDelayed(this, INTERVAL);
		}
	};

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		autoScroll = true;
		handler.removeCallbacks(next);
		handler.postDelayed(next, INTERVAL);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(next);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (autoScroll) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				handler.removeCallbacks(next);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				handler.removeCallbacks(next);
				handler.postDelayed(next, INTERVAL);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only the pending post is removed here. autoScroll stays set, so onAttachedToWindow
		// starts the loop again.
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
