// 外部 SDK 替身：极光推送 cn.jpush.android.api，按本应用的调用处写成；推送服务无从接入，推送由启动器的 broadcast 按这些 action 送达，
// 注册 ID 是本机第一次取时生成、之后不变的一个号。
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** 本机的注册 ID：第一次取时生成，存在 jpush 偏好里 */
	public static String getRegistrationID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
		String id = sp.getString("registration_id", "");
		if (id.isEmpty()) {
			id = "jp" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			sp.edit().putString("registration_id", id).commit();
		}
		return id;
	}

	public static boolean isPushStopped(Context context) {
		// Always false here, and resumePush does nothing; in the JPush SDK this reports whether
		// stopPush was called, and resumePush restarts the push service.
		return false;
	}

	public static void resumePush(Context context) {
	}
}
