/*
 * Holds one row's menu buttons in the order they were added, together with the adapter view type
 * of the row. getMenuItems hands out the live list.
 */
package com.nortarex.travel.view.swipmenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：SwipeMenuCreator.create 往里加按钮；viewType 为这一行在 adapter 中的行类型。
 */
public class SwipeMenu {

	private final int viewType;
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(int viewType) {
		this.viewType = viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}

	public int getViewType() {
		return viewType;
	}
}
