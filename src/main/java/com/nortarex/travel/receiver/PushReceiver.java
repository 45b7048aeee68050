/*
 * Handles JPush broadcasts by switching on the intent action; most branches only log, while the
 * notification-opened branch reads the "scheme" value from the extra JSON and passes it, with a
 * flag, both to a newly started MainActivity and to an app-wide broadcast. Every broadcast stores
 * the handling instance in a static field that getInstance returns. showNofitication posts a local
 * notification that opens MainActivity with the same extras, and clearNofitication cancels one by
 * ID through the manager that showNofitication stored.
 */
package com.nortarex.travel.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.MainActivity;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	/**
	 * Static, so it starts at 0 and keeps counting across instances; each posted notification
	 * takes the current value, giving IDs 0, 1, 2 and so on within the process.
	 */
	private static int NOTIFY_ID;

	private static PushReceiver receiver = null;

	private Context context;
	private NotificationManager manager;

	public static PushReceiver getInstance() {
		return receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Runs on every broadcast, so getInstance returns null until the first broadcast arrives
		// and afterwards returns the instance that handled the latest one.
		this.receiver = this;
		this.context = context;
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			openNotification(context, bundle);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Extra keys written by both openNotification and showNofitication, so the started activity
	 * and the broadcast carry the flag and scheme under the same names.
	 */
	public static String FLAGE_JPUSH = "jpush_flage";
	public static String SCHEME_JPUSH = "jpush_scheme";

	//打开通知
	private void openNotification(Context context, Bundle bundle) {
		String jsonStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
		LogUtils.e(jsonStr);
		JSONObject json = null;
		try {
			if (jsonStr != null) json = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If the extra JSON is missing or fails to parse, json is still null here and the scheme is left empty.
		String scheme = json != null ? json.optString("scheme") : "";
		LogUtils.e(scheme);

		Intent notifyIntent = new Intent(context, MainActivity.class);
		// NEW_TASK is required because a receiver's context is not an Activity.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		notifyIntent.putExtra(FLAGE_JPUSH, true);
		notifyIntent.putExtra(SCHEME_JPUSH, scheme);
		context.startActivity(notifyIntent);

		// The same flag and scheme are also broadcast under this action, so components registered
		// for it get the scheme as well as the started activity.
		Intent intent = new Intent("com.nortarex.travel.jpush.message");
		intent.putExtra(FLAGE_JPUSH, true);
		intent.putExtra(SCHEME_JPUSH, scheme);
		context.sendBroadcast(intent);
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		LogUtils.e(" 收到jpush信息：" + message);
		// Uses the message text as the body, with a fixed title and a fixed scheme whatever the
		// message says.
		showNofitication(context, "消息通知", message, "nortarex://product_detail?product_id=518");

	}

	/**
	 * Wraps the intent in a PendingIntent with request code 0 and FLAG_UPDATE_CURRENT; since
	 * intents that differ only in extras count as equal, each call replaces the extras of earlier
	 * pending intents, so every notification still shown opens with the newest scheme. Auto-cancel
	 * removes a notification once it is tapped.
	 */
	public void showNofitication(Context contex, String titleText, String contextText, String scheme) {
		// 获取系统的通知管理器
		manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
		// 构建跳转的intent
		Intent notifyIntent = new Intent(context, MainActivity.class);
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		notifyIntent.putExtra(FLAGE_JPUSH, true);
		notifyIntent.putExtra(SCHEME_JPUSH, scheme);

		// 用pendingIntent把intent封装起来
		PendingIntent paddIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 用Notification.Builder来构建通知
		Notification mNotification = new Notification.Builder(context)
				.setContentTitle(titleText)
				.setContentText(contextText)
				.setSmallIcon(R.drawable.ic_launcher)
				.setDefaults(Notification.DEFAULT_LIGHTS)
				.setContentIntent(paddIntent)
				.setAutoCancel(true)
				.build();
		// 发送通知
		manager.notify(NOTIFY_ID++, mNotification);

	}

	//清除某一个通知
	public void clearNofitication(int nofitiyId) {
		// manager is assigned only in showNofitication, so that method must have run on this
		// instance first; IDs are the values handed out from NOTIFY_ID.
		manager.cancel(nofitiyId);
	}

}
