/*
 * Read-only profile of a chat user: user id, name, nickname and avatar address. All are null until
 * filled in, since there are no setters.
 */
package com.nortarex.travel.entity.im;

/**
 * 环信用户的资料（Gson，GetBatchEasemobUser）
 */
public class UserDetail {
	private String user_id;
	private String name;
	private String nickname;
	private String avatar_url;

	public String getUser_id() {
		return user_id;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar_url() {
		return avatar_url;
	}
}
