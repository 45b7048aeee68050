// 外部 SDK 替身：com.ecloud.pulltozoomview（下拉缩放头部的滚动视图），按本应用的调用处写成。
package com.ecloud.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** 一个滚动视图：上面是头部（缩放视图垫底、头部视图叠在上面），下面是内容。头部不做缩放动画。 */
public class PullToZoomScrollViewEx extends LinearLayout {
	private final ScrollView mScrollView;
	private final FrameLayout mHeader;
	private final LinearLayout mContainer;
	private View mZoomView, mHeaderView, mContentView;

	public PullToZoomScrollViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScrollView = new ScrollView(context);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(VERTICAL);
		mHeader = new FrameLayout(context);
		mContainer.addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mScrollView.addView(mContainer, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 滚动的根视图 */
	@Override
	public ScrollView getRootView() {
		// This overrides View.getRootView, which Android defines as the topmost view of the window
		// hierarchy. Here every caller, framework code included, gets the inner ScrollView
		// instead.
		return mScrollView;
	}

	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		mHeader.setLayoutParams(params);
	}

	public void setZoomView(View zoomView) {
		mZoomView = replace(mHeader, mZoomView, zoomView, 0);
	}

	public void setHeaderView(View headerView) {
		mHeaderView = replace(mHeader, mHeaderView, headerView, -1);
	}

	public void setScrollContentView(View contentView) {
		mContentView = replace(mContainer, mContentView, contentView, -1);
	}

	private static View replace(android.view.ViewGroup parent, View old, View view, int index) {
		if (old != null) {
			parent.removeView(old);
		}
		if (view != null) {
			parent.addView(view, index);
		}
		return view;
	}
}
