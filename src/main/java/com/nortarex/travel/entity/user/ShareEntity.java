/*
 * Holds the thumbnail, title, description and app link to share. Every field has a setter, but id
 * has no getter, so the id written here is never read back through this class.
 */
package com.nortarex.travel.entity.user;

/**
 * 分享内容
 */
public class ShareEntity {
	private String id;
	private String thumb;
	private String name;
	private String desc;
	private String app_link;

	public void setId(String id) {
		this.id = id;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getApp_link() {
		return app_link;
	}

	public void setApp_link(String app_link) {
		this.app_link = app_link;
	}
}
