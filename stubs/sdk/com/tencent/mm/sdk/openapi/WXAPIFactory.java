// 外部 SDK 替身：微信 com.tencent.mm.sdk，按本应用的调用处写成；isWXAppInstalled() 看本机是否装有微信（com.tencent.mm），请求不会送出。
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	/**
	 * appId and checkSignature are ignored here, and registerApp always gives false, while the
	 * WeChat SDK registers the app with WeChat.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
