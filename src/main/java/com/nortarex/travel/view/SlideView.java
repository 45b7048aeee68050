/*
 * A horizontal row where the first child is forced to the row's full width and the other children
 * are laid out one after another to its right, beyond the visible edge. Horizontal drags longer
 * than the touch slop are intercepted and scroll the content between 0 and the total width of the
 * extra children. On release a Scroller settles the row open or shut, driven by computeScroll.
 */
package com.nortarex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可左滑的行：第一个子视图占满整行，其后的子视图（如删除按钮）排在右边屏幕外；
 * 向左滑动把它们拉出来，松手时滑过一半就停在展开处，否则收回。
 */
public class SlideView extends LinearLayout {

	private final Scroller scroller;
	private float downX, lastX;
	private boolean dragging;

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		scroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 0) {
			// 第一个子视图与本行同宽，让后面的按钮落在可见区域之外
			View content = getChildAt(0);
			// Re-measures after the superclass so that LinearLayout weights cannot shrink the
			// first child; the row's own measured size is left unchanged.
			content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Ignores LinearLayout's own placement and lines the children up from x 0, so the
			// children after the first start at the row's width.
			child.layout(x, 0, x + child.getMeasuredWidth(), b - t);
			x += child.getMeasuredWidth();
		}
	}

	/**
	 * The total width of all children after the first, which is also the largest allowed scroll.
	 */
	private int menuWidth() {
		int w = 0;
		for (int i = 1; i < getChildCount(); i++) {
			w += getChildAt(i).getMeasuredWidth();
		}
		return w;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Both points are reset on each new gesture; lastX then tracks the latest position for
			// step-by-step scrolling.
			downX = lastX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			dragging = true;
			// Stops a scrolling parent, such as a list, from taking the gesture once a horizontal
			// drag has started.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left increases the scroll by the same distance, clamped to the
			// range 0 to menuWidth.
			int x = (int) (getScrollX() + lastX - ev.getX());
			scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With a 160-pixel menu, releasing at scroll 90 settles open at 160, while releasing
			// at 80 or less closes to 0.
			int target = getScrollX() > menuWidth() / 2 ? menuWidth() : 0;
			scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
			// Triggers computeScroll, which steps the Scroller and posts more redraws until it
			// finishes.
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
