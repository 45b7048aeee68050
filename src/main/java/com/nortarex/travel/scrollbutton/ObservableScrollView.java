/*
 * Reports scroll direction to one ScrollDirectionListener, set through the package-private setter,
 * by comparing each new vertical offset with the previous one.
 */
package com.nortarex.travel.scrollbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时报告方向的 ScrollView：向上/向下滚动超过几个像素时回调 ScrollDirectionListener。
 */
public class ObservableScrollView extends ScrollView {

	private static final int THRESHOLD = 4;
	private ScrollDirectionListener listener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setScrollDirectionListener(ScrollDirectionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Steps under 4 px are ignored, so from oldt 100 a move to 103 reports nothing while 104
		// reports onScrollDown.
		if (listener == null || Math.abs(t - oldt) < THRESHOLD) {
			return;
		}
		// 内容往上走（t 增大）是手指向上推，对应 onScrollDown
		if (t > oldt) {
			listener.onScrollDown();
		} else {
			listener.onScrollUp();
		}
	}
}
