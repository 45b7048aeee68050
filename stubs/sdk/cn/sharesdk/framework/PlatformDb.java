// 外部 SDK 替身：ShareSDK 分享与第三方登录 cn.sharesdk，按本应用的调用处写成；登录交回本机在该平台的身份（设置 sharesdk.<平台名>=id,昵称）。
package cn.sharesdk.framework;

/** 授权后的用户资料：设置 sharesdk.<平台名> 为 "id,昵称"，没有时为该平台的本机默认账号。 */
public class PlatformDb {
	private final String[] mUser;

	PlatformDb(String platform) {
		mUser = System.getProperty("sharesdk." + platform, platform.toLowerCase() + "-local," + platform + "用户").split(",", 2);
	}

	public String getUserId() {
		return mUser[0];
	}

	public String getUserName() {
		return mUser.length > 1 ? mUser[1] : "";
	}

	public String getUserGender() {
		// Always empty, as is getUserIcon; ShareSDK returns the stored profile value.
		return "";
	}

	public String getUserIcon() {
		return "";
	}
}
