/*
 * Describes one fee as three strings (name, what it includes, what it excludes) that are only read
 * through getters, plus a show flag, which is the only field with a setter. The class is
 * Serializable with a fixed serialVersionUID of 1.
 */
package com.nortarex.travel.entity.product;

import java.io.Serializable;

/**
 * 一种费用：名称、包含和不包含的内容(HTML)；show 记录费用说明页中是否展开。
 */
public class Price implements Serializable {

	private static final long serialVersionUID = 1L;

	private String price_name;
	private String price_include;
	private String price_exclude;
	/**
	 * This defaults to false, so every fee starts folded until setShow(true) is called.
	 */
	private boolean show;

	public String getPrice_name() {
		return price_name;
	}
	public String getPrice_include() {
		return price_include;
	}
	public String getPrice_exclude() {
		return price_exclude;
	}
	public boolean isShow() {
		return show;
	}
	public void setShow(boolean show) {
		this.show = show;
	}
}
