// 外部 SDK 替身：小米推送 com.xiaomi.mipush.sdk，按本应用的调用处写成；推送服务无从接入，注册 ID 为空串。
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 收到的广播当作一条被点开的通知：extra "content"、"description" 为正文和描述，
 * 其余字符串 extra 组成消息的附加字段。
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Map<String, String> extra = new HashMap<String, String>();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				if (value instanceof String && !"content".equals(key) && !"description".equals(key)) {
					extra.put(key, (String) value);
				}
			}
		}
		onNotificationMessageClicked(context,
				new MiPushMessage(intent.getStringExtra("content"), intent.getStringExtra("description"), extra));
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
