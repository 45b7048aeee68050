// 外部 SDK 替身：环信聊天 com.easemob，按本应用的调用处写成；聊天服务无从接入，不连接，会话只存在内存里。
package com.easemob.chat;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();
	private boolean mAppInited;

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void setAppInited() {
		mAppInited = true;
	}
}
