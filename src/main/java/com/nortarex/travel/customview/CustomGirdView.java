/*
 * A GridView that reports its full content height, so that a surrounding scroll container does the
 * scrolling.
 */
package com.nortarex.travel.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 或列表头里用的 GridView：按全部格子的高度测量自己，不再自己滚动。
 */
public class CustomGirdView extends GridView {

	public CustomGirdView(Context context) {
		super(context);
	}

	public CustomGirdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGirdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold. With AT_MOST it lets
		// the grid measure every row instead of a height limited by its parent.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
