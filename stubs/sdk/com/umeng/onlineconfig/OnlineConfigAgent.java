// 外部 SDK 替身：友盟在线参数 com.umeng.onlineconfig，按本应用的调用处写成；没有在线参数服务，任何参数都取不到（null）。
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
	private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

	public static OnlineConfigAgent getInstance() {
		return INSTANCE;
	}

	/**
	 * The Umeng SDK returns the value it last fetched online.
	 */
	public String getConfigParams(Context context, String key) {
		return null;
	}
}
