// 外部 SDK 替身：友盟用户反馈 com.umeng.fb，按本应用的调用处写成；对话保存在手机上（SharedPreferences），没有开发者回复。
package com.umeng.fb;

import java.util.List;

import com.umeng.fb.model.Reply;

public interface SyncListener {
	void onSendUserReply(List<Reply> replyList);

	void onReceiveDevReply(List<Reply> replyList);
}
