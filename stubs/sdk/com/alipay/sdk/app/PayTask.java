// 外部 SDK 替身：支付宝 com.alipay.sdk，按本应用的调用处写成；支付无从完成，一律回报“用户取消”。
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** 返回支付结果串：resultStatus 6001 为用户中途取消（9000 成功、8000 确认中，这里都不会出现）。 */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
