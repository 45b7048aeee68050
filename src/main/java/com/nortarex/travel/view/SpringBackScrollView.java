/*
 * A ScrollView that lets its first child be dragged past the top or bottom edge at 40% of the
 * finger movement, then eases it back after release. Dragging only shifts the child while the
 * ScrollView sits at either end. On release, a nonzero child offset starts a Handler loop that
 * steps it back to 0 every 5 ms. A release at zero offset that moved under 5 px from the down
 * point calls back() on the hosting ShowProductDetailActivity.
 */
package com.nortarex.travel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.nortarex.travel.activity.product.ShowProductDetailActivity;

public class SpringBackScrollView extends ScrollView {

	/**
	 * Taken from the first child in onFinishInflate; while null, touches go straight to
	 * ScrollView.
	 */
	private View mView;
	Context mContext;

	public SpringBackScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public SpringBackScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public SpringBackScrollView(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			mView = getChildAt(0);
		}
	}

	/**
	 * The offset is checked before each move, so the last step can carry it slightly beyond 500.
	 */
	private static final int MAX_SCROLL_HEIGHT = 500;
	private static final float SCROLL_RATIO = 0.4f;
	private float touchY;
	private int scrollY = 0;
	/**
	 * Set on release to run the loop; a new drag clears it, which stops the loop at its next
	 * message.
	 */
	private boolean handleStop = false;

	private int eachStep = 0;

	@SuppressLint("HandlerLeak")
	Handler resetPositionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (scrollY != 0 && handleStop == true) {
				scrollY = scrollY - eachStep;
				// Clamps a step that would cross zero, e.g. from 205 at 20 per step: 185 … 5, then
				// -15 becomes 0.
				if (eachStep < 0 && scrollY > 0 || eachStep > 0 && scrollY < 0) {
					scrollY = 0;
				}
				mView.scrollTo(0, scrollY);
				resetPositionHandler.sendEmptyMessageDelayed(0, 5);
			}
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchY = ev.getY();
		}

		return super.onInterceptTouchEvent(ev);
	}
	private float downY;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean isScroll = false;

		if (mView == null) {
			isScroll = super.onTouchEvent(ev);
		} else {

			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				touchY = ev.getY();
				// touchY moves with every drag step, while downY keeps the press point for the tap
				// check on release.
				downY=ev.getY();
			}

			// Runs before ScrollView handles the event, so the child offset is updated first.
			commonOnTouchEvent(ev);

			isScroll = super.onTouchEvent(ev);
		}
		return isScroll;
	}

	private void commonOnTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			if (mView.getScrollY() != 0) {
				handleStop = true;
				animation();
			}else{
				
				float nowY=ev.getY();
				// A release within 5 px of the press point counts as a tap only when the child is
				// not offset.
				if(Math.abs(downY-nowY)<5){
				if (mContext instanceof ShowProductDetailActivity) {
					ShowProductDetailActivity showProductDetailActivity  = (ShowProductDetailActivity) mContext;
					showProductDetailActivity.back();
				}
				}
				
				
			}

			break;

		case MotionEvent.ACTION_MOVE:

			float nowY = ev.getY();
			// Positive when the finger moves up; touchY is then reset so the next move measures
			// only its own step.
			int deltaY = (int) (touchY - nowY);
			touchY = nowY;
			if (isNeedMove()) {

				int offset = mView.getScrollY();

				if (offset < MAX_SCROLL_HEIGHT && offset > -MAX_SCROLL_HEIGHT) {
					mView.scrollBy(0, (int) (deltaY * SCROLL_RATIO));
					handleStop = false;
				}

			}
			break;
		default:
			break;
		}
	}

	private boolean isNeedMove() {

		int viewHeight = mView.getMeasuredHeight();
		int scrollHeight = getHeight();
		int offset = viewHeight - scrollHeight;
		int scrollY = getScrollY();

		// True at the top (0) or the bottom, e.g. a 1500 px child in a 1000 px view gives a bottom
		// of 500.
		if (scrollY == 0 || scrollY == offset) {
			return true;
		}
		return false;
	}

	/** 点击后进行回弹 */
	private void animation() {
		scrollY = mView.getScrollY();
		// Returns in about 10 steps, e.g. an offset of 200 moves 20 px each time. An offset under
		// 10 moves 1 px each time.
		eachStep = scrollY / 10;
		if (eachStep == 0) {
			eachStep = Integer.signum(scrollY);
		}
		resetPositionHandler.sendEmptyMessage(0);
	}

}
