// 外部 SDK 替身：ShareSDK 分享与第三方登录 cn.sharesdk，按本应用的调用处写成；登录交回本机在该平台的身份（设置 sharesdk.<平台名>=id,昵称）。
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * Does nothing, unlike ShareSDK's initialization.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
