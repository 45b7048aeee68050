// 外部 SDK 替身：环信聊天 com.easemob，按本应用的调用处写成；聊天服务无从接入，不连接，会话只存在内存里。
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** 群组：没有服务，群组列表为空，监听不会被回调。 */
public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();
	private final List<GroupChangeListener> mListeners = new ArrayList<GroupChangeListener>();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	public List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>();
	}

	public void addGroupChangeListener(GroupChangeListener listener) {
		mListeners.add(listener);
	}
}
