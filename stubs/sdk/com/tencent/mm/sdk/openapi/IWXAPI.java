// 外部 SDK 替身：微信 com.tencent.mm.sdk，按本应用的调用处写成；isWXAppInstalled() 看本机是否装有微信，请求不会送出。
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The WeChat SDK's IWXAPI also declares handleIntent, openWXApp and more.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);
}
