/*
 * Serializable holder for a list of purchase rows, each keeping product name, total price, use
 * count and use date as plain strings; the list is set whole and read back as is, with no parsing
 * or checks.
 */
package com.nortarex.travel.activity.company;

import java.io.Serializable;
import java.util.List;

public class GroupPurchase implements Serializable{
	private List<GroupPurchaseBean> list;

	public List<GroupPurchaseBean> getList() {
		return list;
	}

	public void setList(List<GroupPurchaseBean> list) {
		this.list = list;
	}

	/**
	 * Inner non-static class, so every row instance is tied to an enclosing GroupPurchase object;
	 * all four values stay strings exactly as set.
	 */
	public class GroupPurchaseBean implements Serializable{
		private String product_name;
		private String total_price;
		private String use_num;
		private String use_date;
		public String getProduct_name() {
			return product_name;
		}
		public void setProduct_name(String product_name) {
			this.product_name = product_name;
		}
		public String getUse_num() {
			return use_num;
		}
		public void setUse_num(String use_num) {
			this.use_num = use_num;
		}
		public String getUse_date() {
			return use_date;
		}
		public void setUse_date(String use_date) {
			this.use_date = use_date;
		}
		public String getTotal_price() {
			return total_price;
		}
		public void setTotal_price(String total_price) {
			this.total_price = total_price;
		}
	}
	
}
