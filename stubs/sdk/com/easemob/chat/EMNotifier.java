// 外部 SDK 替身：环信聊天 com.easemob，按本应用的调用处写成；聊天服务无从接入，不连接，会话只存在内存里。
package com.easemob.chat;

import android.content.Context;

/** 新消息提醒：没有聊天服务，提醒不发出。 */
public class EMNotifier {
	private static EMNotifier sInstance;

	public static synchronized EMNotifier getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EMNotifier();
		}
		return sInstance;
	}

	public void notifyOnNewMsg() {
	}
}
