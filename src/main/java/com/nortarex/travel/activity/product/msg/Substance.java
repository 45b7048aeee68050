/*
 * Getter-only holder for the product shown above a Q&A thread; the price is a string, and any
 * field may be null because nothing here assigns them.
 */
package com.nortarex.travel.activity.product.msg;

/**
 * 问答所属的产品：图片、名称、价格和负责的导游名，显示在问答详情的头部。
 */
public class Substance {
	private String pic_url;
	private String name;
	private String price;
	private String guide_name;

	public String getPic_url() {
		return pic_url;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getGuide_name() {
		return guide_name;
	}
}
