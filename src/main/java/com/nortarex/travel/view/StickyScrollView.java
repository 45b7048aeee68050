/*
 * A ScrollView that, after its normal drawing, redraws the last "sticky"-tagged view whose top has
 * scrolled above the viewport, placing it at the top of the visible area. The tagged views are
 * collected again after every layout by a depth-first walk of the content that does not descend
 * into tagged views. When the next tagged view below is about to reach the top, the stuck copy
 * shifts up by the overlap so the new one pushes it away.
 */
package com.nortarex.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 吸顶 ScrollView：内容中 android:tag="sticky" 的视图滚过顶部后停在顶端，下一个吸顶视图上来时把它顶走。
 */
public class StickyScrollView extends ScrollView {

	private static final String STICKY_TAG = "sticky";
	private final List<View> stickyViews = new ArrayList<View>();

	public StickyScrollView(Context context) {
		super(context);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Rebuilt after every layout so that added, removed or moved tagged views are picked up.
		stickyViews.clear();
		if (getChildCount() > 0) {
			collect(getChildAt(0));
		}
	}

	private void collect(View view) {
		if (STICKY_TAG.equals(view.getTag())) {
			stickyViews.add(view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i));
			}
		}
	}

	/** 视图在本 ScrollView 内容坐标中的 top */
	private int topOf(View view) {
		int top = 0;
		// Adds up the top of each ancestor until it reaches this ScrollView, which gives the
		// position in content coordinates.
		for (View v = view; v != this && v != null; v = (View) v.getParent()) {
			top += v.getTop();
		}
		return top;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int scrollY = getScrollY();
		View stuck = null;
		int next = Integer.MAX_VALUE;
		for (View v : stickyViews) {
			if (v.getVisibility() != View.VISIBLE) {
				continue;
			}
			int top = topOf(v);
			// Among views at or above the scroll position, keeps the one lowest in the content;
			// among views below it, keeps the nearest top as next.
			if (top <= scrollY) {
				if (stuck == null || top > topOf(stuck)) {
					stuck = v;
				}
			} else {
				next = Math.min(next, top);
			}
		}
		// When the view sits exactly at the top, it is already drawn in place.
		if (stuck == null || topOf(stuck) == scrollY) {
			return;
		}
		// For example, with scroll 500, stuck height 60 and next top 540, push is -20, which moves
		// the copy up 20 pixels. With no next view, next stays MAX_VALUE and push is 0.
		int push = Math.min(0, next - scrollY - stuck.getHeight());
		int left = 0;
		for (View v = stuck; v != this && v != null; v = (View) v.getParent()) {
			left += v.getLeft();
		}
		canvas.save();
		// The canvas is in content coordinates here, so adding scrollY places the copy at the
		// visible top.
		canvas.translate(left, scrollY + push);
		canvas.clipRect(0, 0, stuck.getWidth(), stuck.getHeight());
		stuck.draw(canvas);
		canvas.restore();
	}
}
