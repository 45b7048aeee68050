/*
 * One inbox push message with its type, read flag, text, time and action. Only type and the read
 * flag have setters, so a list can mark a row read or change its type after parsing.
 */
package com.nortarex.travel.entity.user;

/**
 * 收件箱的一条推送消息
 */
public class PushMessage {
	private String id;
	private int type; // 1 为占位行
	private int is_read; // 0 未读
	private String msg;
	private String create_time;
	private String push_action;

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIs_read() {
		return is_read;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public String getMsg() {
		return msg;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getPush_action() {
		return push_action;
	}
}
