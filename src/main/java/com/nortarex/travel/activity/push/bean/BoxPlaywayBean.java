package com.nortarex.travel.activity.push.bean;

import org.json.JSONObject;

/**
 * 收件箱里"玩法被收藏"的一条消息
 */
public class BoxPlaywayBean {
	private String id;
	private int is_read; // 0 未读
	private String comment_user;
	private String comment_user_avatar;
	private String create_time;
	private String msg;
	private String play_name;
	private String push_action;

	public BoxPlaywayBean(JSONObject obj) {
		id = obj.optString("id");
		is_read = obj.optInt("is_read");
		comment_user = obj.optString("comment_user");
		comment_user_avatar = obj.optString("comment_user_avatar");
		create_time = obj.optString("create_time");
		msg = obj.optString("msg");
		play_name = obj.optString("play_name");
		push_action = obj.optString("push_action");
	}

	public String getId() {
		return id;
	}

	public int getIs_read() {
		return is_read;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public String getComment_user() {
		return comment_user;
	}

	public String getComment_user_avatar() {
		return comment_user_avatar;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getMsg() {
		return msg;
	}

	public String getPlay_name() {
		return play_name;
	}

	public String getPush_action() {
		return push_action;
	}
}
