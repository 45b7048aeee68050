// 外部 SDK 替身：小米推送 com.xiaomi.mipush.sdk，按本应用的调用处写成；推送服务无从接入，注册 ID 为空串。
package com.xiaomi.mipush.sdk;

import java.util.Map;

/**
 * The MiPush SDK's message also carries an id, title, topic, alias and more.
 */
public class MiPushMessage {
	private final String mContent, mDescription;
	private final Map<String, String> mExtra;

	MiPushMessage(String content, String description, Map<String, String> extra) {
		mContent = content;
		mDescription = description;
		mExtra = extra;
	}

	public String getContent() {
		return mContent;
	}

	public String getDescription() {
		return mDescription;
	}

	public Map<String, String> getExtra() {
		return mExtra;
	}
}
