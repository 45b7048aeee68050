/*
 * Share content for an activity: name, description, thumbnail address and app link. They are set
 * one at a time and cannot be read through this class.
 */
package com.nortarex.travel.entity.active;

/**
 * 活动分享内容
 */
public class ShareData {
	private String name;
	private String desc;
	private String thumb;
	private String app_link;

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setApp_link(String app_link) {
		this.app_link = app_link;
	}
}
