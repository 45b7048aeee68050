/*
 * Callback that fills a new, empty SwipeMenu with the buttons for one row.
 */
package com.nortarex.travel.view.swipmenu;

/**
 * SwipeMenuListView 为每种行类型新建行时调用，往 menu 里加按钮。
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
