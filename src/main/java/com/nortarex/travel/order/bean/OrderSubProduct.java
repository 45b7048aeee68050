/*
 * Holds the buy_product and buy_subtotal values of a JSON object as plain strings.
 */
package com.nortarex.travel.order.bean;

import org.json.JSONObject;

public class OrderSubProduct {

	private String buy_product;
	private String buy_subtotal;

	public String getBuy_product() {
		return buy_product;
	}

	public void setBuy_product(String buy_product) {
		this.buy_product = buy_product;
	}

	public String getBuy_subtotal() {
		return buy_subtotal;
	}

	public void setBuy_subtotal(String buy_subtotal) {
		this.buy_subtotal = buy_subtotal;
	}
	/**
	 * A missing key leaves an empty string, and a null jsonObject throws NullPointerException.
	 */
	public OrderSubProduct(JSONObject jsonObject){
		setBuy_product(jsonObject.optString("buy_product"));
		setBuy_subtotal(jsonObject.optString("buy_subtotal"));
	}
}
