/*
 * Read-only. total is stored as given, not derived from the size of list, and list stays null when
 * it is absent.
 */
package com.nortarex.travel.entity.user;

import java.util.List;

/**
 * 活动工单列表（Gson）
 */
public class ActivieOrderList {
	private int total;
	private List<ActivieOrder> list;

	public int getTotal() {
		return total;
	}

	public List<ActivieOrder> getList() {
		return list;
	}
}
