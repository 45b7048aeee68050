/*
 * Called when a drag on the wheel starts and again when it settles.
 */
package com.nortarex.travel.view.wheel.widget;

/**
 * 手指开始拖动滚轮、以及松手停稳时回调。
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
