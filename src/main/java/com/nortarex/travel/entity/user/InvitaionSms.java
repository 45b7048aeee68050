/*
 * Stores the message and the callback to call after sending, and only method can be read back.
 * is_server_send_sms is a string rather than a boolean, so it holds whatever value the data
 * supplies.
 */
package com.nortarex.travel.entity.user;

import java.util.List;

/**
 * 短信邀请：短信内容与回调接口
 */
public class InvitaionSms {
	private String sms_content;
	private String is_server_send_sms;
	private String method; // 回调的接口名
	private String request_method;
	/**
	 * The list is kept as given, not copied, so later changes to the caller's list show up here.
	 */
	private List<String> list; // 回调参数

	public void setSms_content(String sms_content) {
		this.sms_content = sms_content;
	}

	public void setIs_server_send_sms(String is_server_send_sms) {
		this.is_server_send_sms = is_server_send_sms;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setRequest_method(String request_method) {
		this.request_method = request_method;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
