/*
 * Mutable pair whose show flag starts false, so every group begins collapsed until setShow(true)
 * is called. All three fields can be overwritten at any time.
 */
package com.nortarex.travel.entity.product;

/**
 * 标题和内容一对。预订须知里没有 desc 的一项是分组标题；show 记录分组是否展开。
 */
public class TitleValue {

	private String title;
	private String desc;
	private boolean show;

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
	public boolean isShow() {
		return show;
	}
	public void setShow(boolean show) {
		this.show = show;
	}
}
