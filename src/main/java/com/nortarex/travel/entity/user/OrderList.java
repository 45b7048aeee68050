/*
 * One page of orders: the order rows plus the paging counters that came with them.
 */
package com.nortarex.travel.entity.user;

import java.util.List;

/**
 * 订单列表（Gson）
 */
public class OrderList {
	private List<OrderInfoEntity> list;
	private Page page;

	public List<OrderInfoEntity> getList() {
		return list;
	}

	public Page getPage() {
		return page;
	}
}
