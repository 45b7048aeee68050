/*
 * A product list entry filled by Gson, with id, name, price and sale count all kept as strings.
 */
package com.nortarex.travel.entity.product;

import java.io.Serializable;

/**
 * 产品列表中的一项，由 Gson 生成；数值也按服务器给的字符串保存。
 */
public class Product implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String category_name;
	private String price;
	private String pic_url;
	private String sale_num;
	private SaleTag sale_tag;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getCategory_name() {
		return category_name;
	}
	public String getPrice() {
		return price;
	}
	public String getPic_url() {
		return pic_url;
	}
	public String getSale_num() {
		return sale_num;
	}
	public SaleTag getSale_tag() {
		return sale_tag;
	}

	/** 促销角标，同 ProductDetail.SaleTag */
	public static class SaleTag extends ProductDetail.SaleTag {
		private static final long serialVersionUID = 1L;
	}
}
