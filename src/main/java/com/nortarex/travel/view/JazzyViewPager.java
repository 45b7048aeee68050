/*
 * A ViewPager that always uses ForegroundToBackgroundTransformer with reversed drawing order. It
 * treats an IllegalArgumentException from the standard touch handling as "not handled" instead of
 * letting it propagate.
 */
package com.nortarex.travel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的 ViewPager：翻页时前后两页带缩放过渡；页中放的是可缩放的 PhotoView，
 * 多指缩放时 ViewPager 拦截触摸可能抛出的 IllegalArgumentException 在这里吞掉。
 */
public class JazzyViewPager extends ViewPager {

	public JazzyViewPager(Context context) {
		this(context, null);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing true reverses the drawing order, so earlier pages are drawn over later ones.
		setPageTransformer(true, new ForegroundToBackgroundTransformer());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false means the pager does not take this gesture, and the child keeps
			// receiving it.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
