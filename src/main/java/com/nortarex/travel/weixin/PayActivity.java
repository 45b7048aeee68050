/*
 * A process-wide singleton holding payment state, not an Activity. getInstance creates the single
 * instance lazily under the class lock. is_weixin and code are public fields shared with other
 * code. wxfPay registers appId with the WeChat API and returns early after a toast when WeChat is
 * not installed, leaving both fields untouched.
 */
package com.nortarex.travel.weixin;

import android.app.Activity;
import android.content.Context;

import com.nortarex.travel.util.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付的共享状态(单例，不是界面)：wxfPay 发起支付时置 is_weixin，支付页回到前台时读
 * is_weixin 和 code(0 成功，-1 失败，-2 取消)决定结果。
 * 本机没有微信时 wxfPay 只提示“未安装微信”，不会进入支付。
 */
public class PayActivity {

	private static PayActivity instance;

	public boolean is_weixin;
	public int code;

	public static synchronized PayActivity getInstance() {
		if (instance == null) {
			instance = new PayActivity();
		}
		return instance;
	}

	public boolean isWXAppInstalledAndSupported(Context context) {
		// Builds an API object with no app id, used only to ask whether WeChat is installed.
		return WXAPIFactory.createWXAPI(context, null, false).isWXAppInstalled();
	}

	public void wxfPay(Activity activity, String prepayId, String appId, String partnerId, String packageValue,
			String nonceStr, String timeStamp, String sign) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
		api.registerApp(appId);
		if (!api.isWXAppInstalled()) {
			ToastUtil.show(activity, "未安装微信，请选择其他支付方式");
			return;
		}
		// 替身 SDK 没有支付请求，无法真正付款：按用户取消回报
		is_weixin = true;
		code = -2;
	}
}
