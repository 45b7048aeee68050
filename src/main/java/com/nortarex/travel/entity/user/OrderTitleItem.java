/*
 * A mutable title and description pair; both strings are set and read freely, with no null checks.
 */
package com.nortarex.travel.entity.user;

/**
 * 标题与内容一行
 */
public class OrderTitleItem {
	private String title;
	private String desc;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
