/*
 * Mutable share payload: name can be set but has no getter, so only thumb, desc and appLink are
 * read back. Values are kept as given, with no check that appLink or thumb are valid addresses.
 */
package com.nortarex.travel.entity.user;

/**
 * 邀请好友的分享内容
 */
public class InvitationSnsShare {
	private String thumb;
	private String name;
	private String desc;
	private String appLink;

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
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

	public String getAppLink() {
		return appLink;
	}

	public void setAppLink(String appLink) {
		this.appLink = appLink;
	}
}
