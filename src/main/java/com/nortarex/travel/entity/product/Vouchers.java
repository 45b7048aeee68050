/*
 * Plain mutable holder; number and price are kept as strings, so no arithmetic is done on the face
 * value here.
 */
package com.nortarex.travel.entity.product;

/**
 * 代金券：编号和面额。
 */
public class Vouchers {

	private String number;
	private String price;

	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
