/*
 * Called with the old and new index each time the wheel's current item changes.
 */
package com.nortarex.travel.view.wheel.widget;

/**
 * 滚轮当前项改变时回调（拖动中每过一项、或调用 setCurrentItem 时）。
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
