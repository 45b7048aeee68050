/*
 * Handles Xiaomi push callbacks, of which only a notification click does any work. The click reads
 * the "nortarex" extra as JSON and takes its "scheme" field. It then passes that scheme two ways:
 * it starts MainActivity with it, and it sends it in a broadcast so already running components get
 * the same push flag and scheme. The other callbacks are empty.
 */
package com.nortarex.travel;

import android.content.Context;
import android.content.Intent;

import com.nortarex.travel.activity.MainActivity;
import com.nortarex.travel.receiver.PushReceiver;
import com.lidroid.xutils.util.LogUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;

public class XiaoMiMessageReceiver extends PushMessageReceiver {
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        LogUtils.e("_____content"+miPushMessage.getContent()+"___"+miPushMessage.getDescription()+"___"+miPushMessage.getExtra());
        // The extra is cast to String and handed on; a value that is not a JSON object still opens
        // the app, with an empty scheme.
        openNotification(context, (String) miPushMessage.getExtra().get("nortarex"));
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {

    }


    private void openNotification(Context context, String extras) {
        String schme = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(extras);
        } catch (Exception e) {
            // A parse failure still launches the app, passing the empty scheme set above.
            startApp(context, schme);
            e.printStackTrace();
            return;
        }
        // optString returns an empty string when the key is missing, so the scheme passed on is
        // never null.
        schme = jsonObject.optString("scheme");
        startApp(context, schme);
        LogUtils.e(schme);
    }

    private void startApp(Context context, String schme) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because the context here is a receiver context, not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra(PushReceiver.FLAGE_JPUSH, true);
        intent.putExtra(PushReceiver.SCHEME_JPUSH, schme);
        context.startActivity(intent);
        // The broadcast carries the same flag and scheme as the activity intent, so listeners for
        // this action see the same data.
        Intent itent = new Intent("com.nortarex.travel.jpush.message");
        itent.putExtra(PushReceiver.FLAGE_JPUSH, true);
        itent.putExtra(PushReceiver.SCHEME_JPUSH, schme);
        context.sendBroadcast(itent);
    }

}
