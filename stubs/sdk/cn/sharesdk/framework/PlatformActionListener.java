// 外部 SDK 替身：ShareSDK 分享与第三方登录 cn.sharesdk，按本应用的调用处写成；登录交回本机在该平台的身份（设置 sharesdk.<平台名>=id,昵称）。
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
