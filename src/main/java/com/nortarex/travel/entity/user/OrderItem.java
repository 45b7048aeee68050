/*
 * One package in an order: its read-only item_id plus the title-and-description rows shown for it,
 * which callers may replace.
 */
package com.nortarex.travel.entity.user;

import java.util.List;

/**
 * 订单中的一个套餐
 */
public class OrderItem {
	private String item_id;
	private List<OrderTitleItem> titleItem;

	public String getItem_id() {
		return item_id;
	}

	public List<OrderTitleItem> getTitleItem() {
		return titleItem;
	}

	public void setTitleItem(List<OrderTitleItem> titleItem) {
		this.titleItem = titleItem;
	}
}
