/*
 * Read-only after creation: with no setters, the three string fields hold whatever deserialization
 * put there, and price and members are left unparsed.
 */
package com.nortarex.travel.entity.product;

import java.io.Serializable;

/**
 * 同一产品下可选的套餐：名称、人数和价格。
 */
public class RelatedProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String members;
	private String price;

	public String getName() {
		return name;
	}
	public String getMembers() {
		return members;
	}
	public String getPrice() {
		return price;
	}
}
