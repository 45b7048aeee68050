// 外部 SDK 替身：环信聊天 com.easemob，按本应用的调用处写成；聊天服务无从接入，不连接，会话只存在内存里。
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** 与一个用户或一个群的会话，按时间先后存消息。 */
public class EMConversation {
	private final String mUserName;
	private final boolean mGroup;
	private final List<EMMessage> mMessages = new ArrayList<EMMessage>();

	EMConversation(String userName, boolean group) {
		mUserName = userName;
		mGroup = group;
	}

	void addMessage(EMMessage message) {
		mMessages.add(message);
	}

	public String getUserName() {
		return mUserName;
	}

	public boolean isGroup() {
		return mGroup;
	}

	public EMMessage getMessage(String msgId) {
		for (EMMessage message : mMessages) {
			if (msgId != null && msgId.equals(message.getMsgId())) {
				return message;
			}
		}
		return null;
	}

	public EMMessage getLastMessage() {
		return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
	}

	public List<EMMessage> getAllMessages() {
		return mMessages;
	}
}
