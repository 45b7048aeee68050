/*
 * Scroll view that reports scroll offsets to an optional ScrollChangedListener and calls
 * MoveScrollListener.doorOpen on a mostly vertical fling made while the view sits at its top.
 * dispatchTouchEvent feeds every touch event to a GestureDetector. onScrollChanged records the
 * current offset, which the fling handler reads to decide whether the view is at the top.
 */
package com.nortarex.travel.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.nortarex.travel.listener.ScrollChangedListener;

public class CustomScrollView extends ScrollView {
	private ScrollChangedListener scrollViewListener = null;
	private GestureDetector mGestureDetector;
	/**
	 * These fields are static, so the density and the scaled threshold are shared by all instances
	 * and recomputed by each constructor.
	 */
	private static float mScale = 0;
	private static final int BASE_VERTICAL_FLING_THRESHOLD = 40;
	private static int VERTICAL_FLING_THRESHOLD = BASE_VERTICAL_FLING_THRESHOLD;
	private MoveScrollListener moveScrollListener = null;
	private int currentY; // 判断是否到顶部

	/**
	 * 监听当前ScrollView 滑动到顶部,同时监听当前滑动方向 在这里是向下滑动
	 * 
	 * @param moveListener
	 *            实现其中的doorOpen()方法
	 */
	public void addScrollMoveListener(MoveScrollListener moveListener) {
		this.moveScrollListener = moveListener;
	}

	public CustomScrollView(Context context) {
		super(context);
		initListener();

	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListener();
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListener();
	}

	public void initListener() {
		mScale = getContext().getResources().getDisplayMetrics().density;
		if (mScale != 1) {
			// 根据屏幕分辨率调整滑动阈值
			VERTICAL_FLING_THRESHOLD = (int) (BASE_VERTICAL_FLING_THRESHOLD * mScale);
		}
		mGestureDetector = new GestureDetector(getContext(), new MyGestureHandler());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		currentY = t;
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean onGestureEvent = mGestureDetector.onTouchEvent(ev);

		// When the detector consumes the event (a qualifying fling), ScrollView's own handling of
		// that event is skipped.
		return onGestureEvent ? true : super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		mGestureDetector.onTouchEvent(ev);

		return super.dispatchTouchEvent(ev);
	}

	public class MyGestureHandler extends GestureDetector.SimpleOnGestureListener {
		private MotionEvent mLastOnDownEvent = null;

		@Override
		public boolean onDown(MotionEvent arg0) {
			mLastOnDownEvent = arg0;
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			// Falls back to the down event saved in onDown when the detector passes a null first
			// event.
			if (e1 == null) {
				e1 = mLastOnDownEvent;
			}
			if (e1 == null || e2 == null) {
				return result;

			}
			int distanceY = (int) e2.getY() - (int) e1.getY();
			int distanceX = (int) e2.getX() - (int) e1.getX();
			int absDistanceY = Math.abs(distanceY);
			int absDistanceX = Math.abs(distanceX);
			System.out.println("distanceY:" + absDistanceY + ",distanceX:" + absDistanceX + ",currentY:" + currentY);
			// Absolute distances are used, so either direction counts. With a threshold of 80, a
			// move from y=100 to y=190 with an x drift of 10 fires doorOpen only when currentY is
			// 0 or less.
			if (absDistanceY >= VERTICAL_FLING_THRESHOLD && absDistanceX <= absDistanceY && currentY <= 0) {
				if (moveScrollListener != null) {
					moveScrollListener.doorOpen();
				}
				result = true;
			}
			return result;
		}
	}

	public interface MoveScrollListener {
		void doorOpen();
	}

	public void setScrollViewListener(ScrollChangedListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}
}
