/*
 * An immutable summary of the order shown before pre-authorization, set once by the constructor.
 */
package com.nortarex.travel.entity.product;

/**
 * 预授权页的订单摘要：小计、预授权总额、订单号、产品名和人数。
 */
public class BankOrderinfo {

	private String subTotal;
	private String grandTotal;
	private String order_id;
	private String p_name;
	private String p_num;

	/**
	 * All five parameters are strings in this order. Swapping two of them still compiles, so
	 * callers must keep the order, as BankData does.
	 */
	public BankOrderinfo(String subTotal, String grandTotal, String order_id, String p_name, String p_num) {
		this.subTotal = subTotal;
		this.grandTotal = grandTotal;
		this.order_id = order_id;
		this.p_name = p_name;
		this.p_num = p_num;
	}

	public String getSubTotal() {
		return subTotal;
	}
	public String getGrandTotal() {
		return grandTotal;
	}
	public String getOrder_id() {
		return order_id;
	}
	public String getP_name() {
		return p_name;
	}
	public String getP_num() {
		return p_num;
	}
}
