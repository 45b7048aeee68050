/*
 * Supplies the item count and each item's text for the widget WheelView.
 */
package com.nortarex.travel.widget;

/**
 * WheelView 的数据：项数和每项文字。
 */
public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	/** 最长一项的长度（这里的滚轮按控件宽度排版，不读它） */
	int getMaximumLength();
}
