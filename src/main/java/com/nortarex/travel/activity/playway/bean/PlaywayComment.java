/*
 * Reads one comment's author, avatar, text and time from JSON into read-only fields.
 */
package com.nortarex.travel.activity.playway.bean;

import org.json.JSONObject;

/**
 * 玩法的一条评论
 */
public class PlaywayComment {
	private String login_name;
	private String avatar_url;
	private String comment;
	private String create_time;

	/**
	 * obj must not be null; each missing key becomes "" through optString rather than null.
	 */
	public PlaywayComment(JSONObject obj) {
		login_name = obj.optString("login_name");
		avatar_url = obj.optString("avatar_url");
		comment = obj.optString("comment");
		create_time = obj.optString("create_time");
	}

	public String getLogin_name() {
		return login_name;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public String getComment() {
		return comment;
	}

	public String getCreate_time() {
		return create_time;
	}
}
