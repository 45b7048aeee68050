// 外部 SDK 替身：友盟用户反馈 com.umeng.fb，按本应用的调用处写成；对话保存在手机上（SharedPreferences），没有开发者回复。
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
	private static UserInfo sUserInfo = new UserInfo();
	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	/** 手机上保存的那段对话 */
	public Conversation getDefaultConversation() {
		return new Conversation(mContext);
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
