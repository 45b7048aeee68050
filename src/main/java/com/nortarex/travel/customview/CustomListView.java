/*
 * A ListView that reports the height of all its rows, so that a surrounding ScrollView does the
 * scrolling.
 */
package com.nortarex.travel.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里用的 ListView：按全部行的高度测量自己，不再自己滚动。
 */
public class CustomListView extends ListView {

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Same measure as CustomGirdView: the largest AT_MOST height, so every row is measured.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	/** 取下期间换了数据（如再次弹出的弹窗）：重新测量，不沿用取下前的高度与行 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Forces a fresh measure each time the list is attached again.
		requestLayout();
	}
}
