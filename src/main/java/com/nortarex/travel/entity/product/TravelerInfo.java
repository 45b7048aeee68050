/*
 * Pairs a list of ProductTraveler entries with is_need_complement, a flag kept as a string rather
 * than a boolean; there is no logic, and both fields are null until set.
 */
package com.nortarex.travel.entity.product;

import java.util.List;

public class TravelerInfo {
	private String is_need_complement;
	private List<ProductTraveler> productTravelerList;
	public String getIs_need_complement() {
		return is_need_complement;
	}
	public void setIs_need_complement(String is_need_complement) {
		this.is_need_complement = is_need_complement;
	}
	public List<ProductTraveler> getProductTravelerList() {
		return productTravelerList;
	}
	public void setProductTravelerList(
			List<ProductTraveler> productTravelerList) {
		this.productTravelerList = productTravelerList;
	}
	
}
