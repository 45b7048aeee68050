/*
 * Holds commission figures as strings (the amount that can be drawn now and the amount still to
 * come) plus one YiZhuanBean per order with its product, time, totals, mobile number and status;
 * it has no logic beyond getters and setters.
 */
package com.nortarex.travel.activity.user;

import java.io.Serializable;
import java.util.List;

/**
 * 佣金
 * 
 */
public class YiZhuan implements Serializable{

	/** 可以提取的收益 */
	private String order_earn_commission;
	/** 即将收益收益 */
	private String order_wait_earn_commission;

	/**
	 * Each item is a non-static inner YiZhuanBean, so it can only be created through a YiZhuan
	 * instance, e.g. outer.new YiZhuanBean().
	 */
	private List<YiZhuanBean> items;

	public String getOrder_earn_commission() {
		return order_earn_commission;
	}

	public void setOrder_earn_commission(String order_earn_commission) {
		this.order_earn_commission = order_earn_commission;
	}

	public List<YiZhuanBean> getItems() {
		return items;
	}

	public void setItems(List<YiZhuanBean> items) {
		this.items = items;
	}
	
	public String getOrder_wait_earn_commission() {
		return order_wait_earn_commission;
	}
	public void setOrder_wait_earn_commission(String order_wait_earn_commission) {
		this.order_wait_earn_commission = order_wait_earn_commission;
	}

	/**
	 * As an inner class, each bean keeps a reference to its enclosing YiZhuan, so serializing a
	 * bean also serializes that outer object, which is why the outer class has to stay
	 * Serializable too.
	 */
	public class YiZhuanBean implements Serializable{
		private String product_name;

		private String create_time;

		private String grand_total;

		private String commission;

		private String mobile_number;

		/** 订单状态 */
		private String order_status;

		public String getProduct_name() {
			return product_name;
		}

		public void setProduct_name(String product_name) {
			this.product_name = product_name;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getGrand_total() {
			return grand_total;
		}

		public void setGrand_total(String grand_total) {
			this.grand_total = grand_total;
		}

		public String getCommission() {
			return commission;
		}

		public void setCommission(String commission) {
			this.commission = commission;
		}

		public String getMobile_number() {
			return mobile_number;
		}

		public void setMobile_number(String mobile_number) {
			this.mobile_number = mobile_number;
		}
		

		public String getOrder_status() {
			return order_status;
		}

		public void setOrder_status(String order_status) {
			this.order_status = order_status;
		}

	}

}
