// 外部 SDK 替身：ShareSDK 分享与第三方登录 cn.sharesdk，按本应用的调用处写成；没有可用的客户端，授权一律回报“已取消”。
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
