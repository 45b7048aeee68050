/*
 * One order row in the order list, carrying product, status label, trip start, total, next-button
 * label and unread push count as the server sent them. Only status_name has a setter, so it is the
 * one field callers can overwrite after parsing.
 */
package com.nortarex.travel.entity.user;

import com.nortarex.travel.order.bean.OrderStateEntity;

/**
 * 订单列表中的一个订单（Gson）；状态码由 status 算出（OrderStateEntity）
 */
public class OrderInfoEntity extends OrderStateEntity {
	private String order_id;
	private String product_id;
	private String product_name;
	private String status_name;
	private String trip_start;
	/**
	 * Kept as the raw string, not a number, so callers format or parse the amount themselves.
	 */
	private String grand_total;
	private String next_button_name;
	private int unread_push_msg_num;
	private int comment_action; // 1 可评价
	private boolean commented;

	public String getOrder_id() {
		return order_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	public String getTrip_start() {
		return trip_start;
	}

	public String getGrand_total() {
		return grand_total;
	}

	public String getNext_button_name() {
		return next_button_name;
	}

	public int getUnread_push_msg_num() {
		return unread_push_msg_num;
	}

	public int getComment_action() {
		return comment_action;
	}

	public boolean isCommented() {
		return commented;
	}
}
