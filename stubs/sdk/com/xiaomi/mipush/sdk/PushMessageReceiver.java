// 外部 SDK 替身：小米推送 com.xiaomi.mipush.sdk，按本应用的调用处写成；推送服务无从接入，注册 ID 为空串。
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 收到的广播是一条通知消息：extra "content"、"description" 为正文和描述，其余字符串 extra 组成消息的附加字段。
 * 像推送服务那样先在通知栏显示它（onNotificationMessageArrived），点开通知时同一条消息带着 CLICKED 再送回来
 * （onNotificationMessageClicked）。
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	private static final String CLICKED = "mipush.clicked";
	private static int sNotifyId = 1000;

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
		MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"), intent.getStringExtra("description"), extra);
		if (intent.getBooleanExtra(CLICKED, false)) {
			onNotificationMessageClicked(context, message);
			return;
		}
		Intent click = new Intent(intent).setClass(context, getClass()).putExtra(CLICKED, true);
		int id = sNotifyId++;
		Notification n = new Notification.Builder(context).setContentTitle(message.getDescription()).setContentText(message.getContent())
				.setSmallIcon(context.getApplicationInfo().icon).setAutoCancel(true)
				.setContentIntent(PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, n);
		onNotificationMessageArrived(context, message);
	}

	/**
	 * The onReceive shown here never calls this method, onCommandResult or
	 * onReceiveRegisterResult, while the MiPush SDK calls them for pass-through messages, command
	 * results and registration.
	 */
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
