/*
 * title and desc have no setters, so only deserialization fills them. show is the only mutable
 * field and starts false, so every entry begins collapsed.
 */
package com.nortarex.travel.entity.tipplay;

/**
 * 出行须知的一条：标题和内容，show 记录内容是否展开。
 */
public class KnowItem {

	private String title;
	private String desc;
	private boolean show;

	public String getTitle() {
		return title;
	}
	public String getDesc() {
		return desc;
	}
	public boolean isShow() {
		return show;
	}
	public void setShow(boolean show) {
		this.show = show;
	}
}
