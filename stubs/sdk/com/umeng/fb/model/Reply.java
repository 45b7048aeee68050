// 外部 SDK 替身：友盟用户反馈 com.umeng.fb，按本应用的调用处写成；对话保存在手机上（SharedPreferences），没有开发者回复。
package com.umeng.fb.model;

public class Reply {
	public String type;
	public String content;
	/** "sending"、"sent" 或 "not_sent" */
	public String status;
	public long created_at;

	Reply(String type, String content, String status) {
		this.type = type;
		this.content = content;
		this.status = status;
		this.created_at = System.currentTimeMillis();
	}
}
