// 外部 SDK 替身：支付宝 com.alipay.sdk 的日志工具，按本应用的调用处写成。
package com.alipay.sdk.util;

import android.util.Log;

public class LogUtils {
	public static void e(String msg) {
		Log.e("alipay", String.valueOf(msg));
	}
}
