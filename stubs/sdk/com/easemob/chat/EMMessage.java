// 外部 SDK 替身：环信聊天 com.easemob，按本应用的调用处写成；聊天服务无从接入，不连接，会话只存在内存里。
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMMessage {
	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public boolean isAcked;
	final Type type;
	ChatType chatType = ChatType.Chat;
	private String mFrom, mTo, mMsgId;
	private final long mMsgTime = System.currentTimeMillis();
	private final List<TextMessageBody> mBodies = new ArrayList<TextMessageBody>();

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type);
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void setFrom(String from) {
		mFrom = from;
	}

	public void setTo(String to) {
		mTo = to;
	}

	public void setMsgId(String msgId) {
		mMsgId = msgId;
	}

	public void addBody(TextMessageBody body) {
		mBodies.add(body);
	}

	public String getFrom() {
		return mFrom;
	}

	public String getTo() {
		return mTo;
	}

	public String getMsgId() {
		return mMsgId;
	}

	/** 文字消息的正文 */
	public String getBody() {
		// Returns the first body's text, or an empty string when there is no body, whereas the
		// SDK's getBody returns the body object, which callers cast to TextMessageBody.
		return mBodies.isEmpty() ? "" : mBodies.get(0).getMessage();
	}

	public long getMsgTime() {
		return mMsgTime;
	}
}
