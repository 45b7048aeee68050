/*
 * One comment notification on a play, naming the commenter, their avatar, the play, the text, time
 * and action. Fields are protected, so subclasses and classes in this package can reach them
 * directly; is_read is the only field with a setter.
 */
package com.nortarex.travel.entity.user;

/**
 * 玩法评论消息
 */
public class PushPlayComment {
	protected String id;
	protected int is_read; // 0 未读
	protected String comment_user;
	protected String comment_user_avatar;
	protected String create_time;
	protected String msg;
	protected String play_name;
	protected String push_action;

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
