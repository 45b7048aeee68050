// 外部 SDK 替身：com.handmark.pulltorefresh（下拉刷新控件），按本应用的调用处写成。
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;

public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

	public PullToRefreshViewPager(Context context) {
		super(context);
	}

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isHorizontal() {
		return true;
	}

	@Override
	protected ViewPager createRefreshableView(Context context) {
		// XML attributes never reach this pager, unlike the library, which passes them on.
		return new ViewPager(context);
	}
}
