// 外部 SDK 替身：ShareSDK 分享与第三方登录 cn.sharesdk，按本应用的调用处写成；没有可用的客户端，授权一律回报“已取消”。
package cn.sharesdk.framework;

/** 授权后的用户资料：从未授权过，都为空串。 */
public class PlatformDb {
	public String getUserId() {
		return "";
	}

	public String getUserName() {
		return "";
	}

	public String getUserGender() {
		return "";
	}

	public String getUserIcon() {
		return "";
	}
}
