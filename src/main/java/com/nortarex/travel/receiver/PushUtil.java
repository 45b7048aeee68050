/*
 * Reads install-level values: application meta-data as text, the package's version name, and the
 * push registration id from JPushInterface. The two static readers swallow lookup failures and
 * return an empty string; only the registration id goes through the lazily created shared
 * instance.
 */
package com.nortarex.travel.receiver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

/**
 * 渠道、版本号与推送注册 id
 */
public class PushUtil {
	private static PushUtil instance;

	public static synchronized PushUtil getInstance() {
		if (instance == null)
			instance = new PushUtil();
		return instance;
	}

	/** application 的 meta-data（如 UMENG_CHANNEL），没有时为 "" */
	public static String getChannel(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Any meta-data type is turned into text with String.valueOf, so a number stored under
			// key comes back as its decimal digits.
			if (info.metaData != null && info.metaData.get(key) != null)
				return String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 版本名 versionName */
	public static String GetVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 极光推送的注册 id */
	public String getRegistrationID(Context context) {
		return JPushInterface.getRegistrationID(context);
	}
}
