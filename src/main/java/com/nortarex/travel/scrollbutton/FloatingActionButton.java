/*
 * Draws a fixed-colour circle behind the ImageButton's icon at a default 56 dp size. Scrolling
 * reaches it either through an OnScrollListener it installs on an AbsListView or as an
 * ObservableScrollView's direction listener; both end in onScrollDown or onScrollUp, which slide
 * it off below or back in over 200 ms.
 */
package com.nortarex.travel.scrollbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;

/**
 * 圆形悬浮按钮：画一个红色圆底再画 src 图标。挂到列表或 ScrollView 上后，往下翻内容时滑出屏幕隐藏，
 * 往回翻时滑回显示。
 */
public class FloatingActionButton extends ImageButton implements ScrollDirectionListener {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean shown = true;

	public FloatingActionButton(Context context) {
		this(context, null);
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0);
		paint.setColor(0xffff4861);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (56 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Radius is half the shorter side less 4 dp, e.g. a 168 px square at density 3 gives 84 -
		// 12 = 72 px, so the circle sits inside the bounds.
		float r = Math.min(getWidth(), getHeight()) / 2f - 4 * getResources().getDisplayMetrics().density;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
		super.onDraw(canvas);
	}

	public void attachToListView(AbsListView listView) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastPosition, lastTop;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				View first = view.getChildAt(0);
				int top = first == null ? 0 : first.getTop();
				// Direction comes from the first visible row: a higher index, or the same row
				// whose top moved up by more than 4 px, means content moved forward.
				if (firstVisibleItem > lastPosition || (firstVisibleItem == lastPosition && top < lastTop - 4)) {
					onScrollDown();
				} else if (firstVisibleItem < lastPosition || (firstVisibleItem == lastPosition && top > lastTop + 4)) {
					onScrollUp();
				}
				lastPosition = firstVisibleItem;
				lastTop = top;
			}
		});
	}

	public void attachToScrollView(ObservableScrollView scrollView) {
		scrollView.setScrollDirectionListener(this);
	}

	/** 内容往回翻：显示按钮 */
	@Override
	public void onScrollUp() {
		toggle(true);
	}

	/** 内容往下翻：藏起按钮 */
	@Override
	public void onScrollDown() {
		toggle(false);
	}

	private void toggle(boolean show) {
		if (shown == show) {
			return;
		}
		shown = show;
		int margin = getLayoutParams() instanceof ViewGroup.MarginLayoutParams
				? ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin : 0;
		// Hiding moves it down by its height plus any bottom margin, e.g. 168 + 48 = 216 px, so it
		// clears the bottom edge; 0 brings it back.
		animate().translationY(show ? 0 : getHeight() + margin).setDuration(200).start();
	}
}
