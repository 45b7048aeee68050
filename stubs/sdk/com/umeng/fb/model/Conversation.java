// 外部 SDK 替身：友盟用户反馈 com.umeng.fb，按本应用的调用处写成；反馈只保存在本进程内存里，没有开发者回复。
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

/** 一段反馈对话：用户的回复存在内存里，同步时标为已发送；开发者回复永远为空。 */
public class Conversation {
	private final List<Reply> mReplies = new ArrayList<Reply>();

	public void addUserReply(String content) {
		mReplies.add(new Reply("user_reply", content, "sending"));
	}

	public List<Reply> getReplyList() {
		return mReplies;
	}

	/** 回调在主线程上稍后执行，与调用方的界面刷新错开。 */
	public void sync(final SyncListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<Reply> sent = new ArrayList<Reply>();
				for (Reply reply : mReplies) {
					if ("sending".equals(reply.status)) {
						reply.status = "sent";
						sent.add(reply);
					}
				}
				if (listener != null) {
					listener.onSendUserReply(sent);
					listener.onReceiveDevReply(new ArrayList<Reply>());
				}
			}
		});
	}
}
