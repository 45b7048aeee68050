/*
 * Write-only holder for one package entry: id, sku, type, price, name and description. Each is a
 * string set one at a time and null until set.
 */
package com.nortarex.travel.entity.active;

/**
 * 活动详情中的套餐说明
 */
public class DetailDesc {
	private String id;
	private String sku;
	private String type;
	/**
	 * Price is text and is not converted here.
	 */
	private String price;
	private String name;
	private String desc;

	public void setId(String id) {
		this.id = id;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
