// 外部 SDK 替身：环信聊天 com.easemob，按本应用的调用处写成；聊天服务无从接入，不连接，会话只存在内存里。
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** 聊天管理：从不连接；本机保存的消息（如入群通知）按会话放在内存里。 */
public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private final Hashtable<String, EMConversation> mConversations = new Hashtable<String, EMConversation>();
	private final List<ConnectionListener> mConnectionListeners = new ArrayList<ConnectionListener>();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg";
	}

	public String getOfflineMessageBroadcastAction() {
		return "easemob.offlinemsg";
	}

	public void addConnectionListener(ConnectionListener listener) {
		// Listeners are kept but never called, as nothing here connects.
		mConnectionListeners.add(listener);
	}

	public EMConversation getConversation(String userName) {
		// Gives null for a name with no saved message; the Easemob SDK creates and returns an
		// empty conversation instead.
		return mConversations.get(userName);
	}

	public EMMessage getMessage(String msgId) {
		for (EMConversation conversation : mConversations.values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	/** 群消息存进群的会话（按接收方），单聊消息存进对方的会话（按发送方）。 */
	public void saveMessage(EMMessage message) {
		boolean group = message.chatType == EMMessage.ChatType.GroupChat;
		String key = group ? message.getTo() : message.getFrom();
		EMConversation conversation = mConversations.get(key);
		if (conversation == null) {
			conversation = new EMConversation(key, group);
			mConversations.put(key, conversation);
		}
		conversation.addMessage(message);
	}

	public void activityResumed() {
	}

	public void deleteConversation(String userName, boolean isGroup) {
		mConversations.remove(userName);
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return mConversations;
	}
}
