/*
 * Message holder that exposes is_self only as a boolean.
 */
package com.nortarex.travel.activity.product.msg;

/**
 * 问答里的一条消息。is_self 为 "1" 表示是当前用户发的。
 */
public class Answer {
	private String content;
	private String create_time;
	private String name;
	private String avatar_url;
	private String is_self;

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getName() {
		return name;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public boolean isSelf() {
		// Calling equals on the constant means a null or any value other than "1" yields false.
		return "1".equals(is_self);
	}
}
