// 外部 SDK 替身：环信聊天 com.easemob，按本应用的调用处写成；聊天服务无从接入，不连接，会话只存在内存里。
package com.easemob.chat;

/** 联系人：没有服务，联系人永远为空，监听不会被回调。 */
public class EMContactManager {
	private static final EMContactManager INSTANCE = new EMContactManager();
	private EMContactListener mListener;

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	public void setContactListener(EMContactListener listener) {
		mListener = listener;
	}
}
