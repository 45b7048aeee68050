/*
 * Read-only: both fields keep the raw strings received, and the time is not parsed.
 */
package com.nortarex.travel.entity.tipplay;

/**
 * 一条系统消息，由 Gson 从 System/GetMessageList 的 "data" 生成：内容和时间。
 */
public class SystemEntity {

	private String msg;
	private String create_time;

	public String getMsg() {
		return msg;
	}
	public String getCreate_time() {
		return create_time;
	}
}
