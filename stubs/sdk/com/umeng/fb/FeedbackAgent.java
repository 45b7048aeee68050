// 外部 SDK 替身：友盟用户反馈 com.umeng.fb，按本应用的调用处写成；反馈只保存在本进程内存里，没有开发者回复。
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
	private static final Conversation sConversation = new Conversation();
	private static UserInfo sUserInfo = new UserInfo();

	public FeedbackAgent(Context context) {
	}

	public Conversation getDefaultConversation() {
		return sConversation;
	}

	public UserInfo getUserInfo() {
		return sUserInfo;
	}

	public void setUserInfo(UserInfo info) {
		sUserInfo = info;
	}

	/** 联系信息已在 setUserInfo 时存下，无处可上传 */
	public void updateUserInfo() {
	}
}
