// 外部 SDK 替身：小米推送 com.xiaomi.mipush.sdk，按本应用的调用处写成；推送服务无从接入，注册 ID 为空串。
package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * The MiPush SDK also has registerPush and setAlias.
 */
public class MiPushClient {
	/** 没有推送服务，也就没有注册 ID */
	public static String getRegId(Context context) {
		return "";
	}
}
