/*
 * Write-only holder: all three fields are set one by one and nothing here reads them back. The
 * counts are strings, so no range or number check is made.
 */
package com.nortarex.travel.entity.product;

/**
 * 某个产品需要的成人数和儿童数；key 是产品的键。
 */
public class ProductTraveler {

	private String key;
	private String adult_num;
	private String child_num;

	public void setKey(String key) {
		this.key = key;
	}
	public void setAdult_num(String adult_num) {
		this.adult_num = adult_num;
	}
	public void setChild_num(String child_num) {
		this.child_num = child_num;
	}
}
