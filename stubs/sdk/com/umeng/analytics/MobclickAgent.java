// 外部 SDK 替身：友盟统计 com.umeng.analytics，按本应用的调用处写成；统计服务无从接入，各调用不做任何事。
package com.umeng.analytics;

import java.util.HashMap;

import android.content.Context;

/**
 * The Umeng SDK records sessions and events from these calls.
 */
public class MobclickAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
	}

	public static void onEventBegin(Context context, String eventId) {
	}

	public static void onEventEnd(Context context, String eventId) {
	}
}
