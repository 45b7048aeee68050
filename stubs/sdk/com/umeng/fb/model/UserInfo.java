// 外部 SDK 替身：友盟用户反馈 com.umeng.fb，按本应用的调用处写成；对话保存在手机上（SharedPreferences），没有开发者回复。
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {
	private Map<String, String> mContact;

	public Map<String, String> getContact() {
		return mContact;
	}

	public void setContact(Map<String, String> contact) {
		mContact = contact;
	}
}
