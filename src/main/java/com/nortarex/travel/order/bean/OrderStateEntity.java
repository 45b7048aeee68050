/*
 * Maps an order's status text from the server to an integer code through a shared static table
 * that the constructor fills and getStatusId reads. Because the table starts empty, getStatusId
 * returns 0 for every status until at least one instance has been constructed.
 */
package com.nortarex.travel.order.bean;

import com.nortarex.travel.util.CommonUtils;

import java.util.HashMap;

/**
 * 我的订单实体
 */
public class OrderStateEntity {


	/**
	 * 订单详情页是否已评论 1 是 0 否
	 */
	public static final int ORDER_COMMENTED = 1;

	/** 我的订单---列表项状态名与状态值的对应 */
	public static final HashMap<String, Integer> ORDER_STATUS= new HashMap<String, Integer>();
	public static final int ORDER_STATUS_WAITPAY = 1;
	public static final int ORDER_STATUS_PENDING = 2;
	public static final int ORDER_STATUS_BOOK = 3;
	public static final int ORDER_STATUS_IN_SERVICE = 4;
	public static final int ORDER_STATUS_WAIT_COMFIRM = 5;
	public static final int ORDER_STATUS_BILL_CONFIRMED =6;
	public static final int ORDER_STATUS_BILL_DENIED = 7;
	public static final int ORDER_STATUS_DONE = 8;
	public static final int ORDER_STATUS_CANCEL  = 9;
	/**
	 * 待评论状态
	 */
	public static final int ORDER_WAITFOR_COMMENT = 1;

	private String status;

	/**
	 * Each construction puts the same nine entries again, so repeated construction leaves the map
	 * unchanged.
	 */
	public OrderStateEntity() {
		ORDER_STATUS.put("waitpay", ORDER_STATUS_WAITPAY);//待付款
		ORDER_STATUS.put("pending", ORDER_STATUS_PENDING);
		ORDER_STATUS.put("book", ORDER_STATUS_BOOK);
		ORDER_STATUS.put("in_service", ORDER_STATUS_IN_SERVICE);//进行中
		ORDER_STATUS.put("bill_wait_confrim", ORDER_STATUS_WAIT_COMFIRM);
		ORDER_STATUS.put("bill_confirmed", ORDER_STATUS_BILL_CONFIRMED);//券已确认
		ORDER_STATUS.put("bill_denied", ORDER_STATUS_BILL_DENIED);//券已否认
		ORDER_STATUS.put("done", ORDER_STATUS_DONE);
		ORDER_STATUS.put("cancel", ORDER_STATUS_CANCEL);//已取消
	}

	/**
	 * Returns 0 for an empty or unknown status and otherwise the mapped code; for example
	 * "in_service" gives 4. Keys match exactly, case included, so the server text must equal
	 * "bill_wait_confrim" as it is spelled here.
	 */
	public int getStatusId() {
		if(CommonUtils.isEmpty(status)) {
			return  0;
		}
		Integer i = ORDER_STATUS.get(status);
		if(i == null) {
			return 0;	
		}
		return i;
	}
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
