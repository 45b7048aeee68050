/*
 * Callback receiving a CustomScrollView with its new and previous horizontal and vertical offsets.
 */
package com.nortarex.travel.listener;

import com.nortarex.travel.customview.CustomScrollView;

/**
 * CustomScrollView滑动监听器
 *
 */
public interface ScrollChangedListener {

	public void onScrollChanged(CustomScrollView scrollView, int l, int t, int oldl, int oldt);
	
}
