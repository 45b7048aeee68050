/*
 * A started service that sends the push registration ID to the server for the saved user and stops
 * itself once the server accepts it. onCreate reads the ID once. Each start sends a GET through
 * LightHttpUtils, and the reply comes back to mHandler under ACTION_BINDREG. An empty or rejected
 * reply leads to reTryBind, which resends up to three times and then shows a toast and stops the
 * service.
 */
package com.nortarex.travel.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nortarex.travel.config.Constant;
import com.nortarex.travel.connection.LightHttpUtils;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.receiver.PushUtil;
import com.nortarex.travel.util.MD5;
import com.nortarex.travel.util.SharePrenceUtil;

public class BindRegService extends Service {
    private static final CharSequence BIND_TIP_ERROR ="推送服务id异常，请联系客服！";
    protected static final String TAG = "BindRegService";
    private static final int ACTION_BINDREG = 3000;
    private String  registrationID;
    private Context context;
    /**
     * Starts at 1 and reTryBind resends while it is at most 3, so there are three resends (counts
     * 1, 2, 3); the next failure at 4 shows the toast.
     */
    private int retryCount = 1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            switch (msg.what) {
                // Message code 3 is treated as a failure and goes straight to a retry.
                case 3:
                    reTryBind();
                    break;
                case ACTION_BINDREG:
                    Log.i(TAG, "绑定返回"+json);
                    // Only a non-empty reply that LightHttpUtils.isRigth accepts ends the service;
                    // anything else counts against the retry limit.
                    if (!TextUtils.isEmpty(json) && LightHttpUtils.isRigth(json)) {
                        stopSelf();
                    } else {
                        reTryBind();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Read once per service instance, so later start commands reuse this value instead of
        // reading it again.
        registrationID = PushUtil.getInstance().getRegistrationID(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendRequest();
        return super.onStartCommand(intent, flags, startId);
    }

    private synchronized void sendRequest() {
        UserEntity userEntity = SharePrenceUtil.getUserEntity(context);
        // With no saved user, or an empty uid or token, no request is sent, so no reply arrives
        // and stopSelf is not reached from here.
        if (userEntity != null) {
            String uid = userEntity.getEntity_id();
            String token = userEntity.getSession();
            long timeStamp = System.currentTimeMillis();
            if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                String[] keys = new String[]{"c", "a",
                        "uid", "token", "jpush_token",
                        "t", "sign"};
                // Values line up with keys by index. The sign is the MD5 of
                // "CustomerGetAndroidToken" followed by the same timestamp sent as t; for example,
                // t=1000 signs "CustomerGetAndroidToken1000".
                String[] values = new String[]{"Customer", "GetAndroidToken", uid, token, registrationID, String.valueOf(timeStamp),
                        MD5.getMD5("CustomerGetAndroidToken" + timeStamp)};
                LightHttpUtils.getDataByNetGet(mHandler, Constant.BASE_URL, keys, values, ACTION_BINDREG);
            }
        }

    }
    private void reTryBind(){
        if(retryCount <= 3){
            Log.i(TAG, "绑定RegistrationID，第"+retryCount+"次重试");
            sendRequest();
            // Incremented after sendRequest is called; the reply arrives later through mHandler,
            // so the next check sees the updated count.
            retryCount++;
        }else{
            Toast.makeText(context, BIND_TIP_ERROR, Toast.LENGTH_SHORT).show();
            stopSelf();
        }
    }
}
