/*
 * Lets a signed-in user bind the phone number stored in their saved profile by requesting an SMS
 * code and then submitting it with that number. Both requests go through the inherited
 * sendConnection, and onSuccess tells them apart by request code. A successful code request locks
 * the code button behind a 90-second WaitTimer through mHoldCode. A successful binding replaces
 * the stored UserEntity, broadcasts a refresh and closes the screen once its dialog is dismissed;
 * an "action.finish.info" broadcast also closes it while it is alive.
 */
package com.nortarex.travel.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 绑定手机号码界面
 */
public class BindingPhoneActivity extends NetWorkActivity {
    @ViewInject(R.id.phone_number)
    private TextView phoneNumber;

    @ViewInject(R.id.hint_sms_code)
    private TextView hintSmsCode;

    @ViewInject(R.id.sms_code_btn)
    private TextView mGetCode;

    @ViewInject(R.id.sms_code)
    private EditText mCodeEd;

    private Animation shake;

    private static final int CHANGE_PHONE = 1;
    private static final int GET_CODE = 2;

    /**
     * True only after the code field last lost focus holding non-empty text; it starts false, so
     * doSave sends nothing until that check has run at least once.
     */
    private boolean check1;
    /**
     * Full stored number, sent in both requests; the label shows only the masked form.
     */
    private String phone;

    private WaitTimer waitTimer;
    /**
     * Set when a code was sent and cleared by WaitTimer.onFinish; while true, doGetCode ignores
     * clicks.
     */
    private boolean mHoldCode;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private RefreshPhoneReceive receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindingphone);
        setText(true, "绑定手机号码");
        setLeftIC(true, R.drawable.back_button);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        UserEntity user = SharePrenceUtil
                .getUserEntity(mContext);
        phone = user.getMobile_number();
        phoneNumber.setText(user.getHide_mobile());

        mCodeEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String code = mCodeEd.getText().toString();
                // Validation runs only when focus leaves the field; an empty code shows a shaking
                // hint and clears check1.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(code)) {
                        hintSmsCode.setText("验证码不能为空");
                        hintSmsCode.setVisibility(View.VISIBLE);
                        hintSmsCode.startAnimation(shake);
                        check1 = false;
                    } else {
                        hintSmsCode.setVisibility(View.GONE);
                        check1 = true;
                    }
                }
            }
        });

        receiver = new RefreshPhoneReceive();
        registerReceiver(receiver,new IntentFilter("action.finish.info"));
        NortarexStatistics.onEvent(this, "bindingphone_view");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @OnClick(R.id.list_right_layout)
    public void doSave(View v) {
        // Clearing focus fires the focus listener if the field held it, so check1 reflects the
        // text typed so far before it is read.
        mCodeEd.clearFocus();
        if (check1) {
            String code = mCodeEd.getText().toString();
            UserEntity user = SharePrenceUtil
                    .getUserEntity(this);
            // The stored number is sent rather than anything typed, so the binding targets the
            // profile's own number.
            setBodyParams(new String[] { "mobile",
                    "code", "fields" }, new String[] { phone, code, "all" });
            sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] {
                    "method", "session" }, new String[] {
                    "ranger.User.bindingMobile", user.getSession() },
                    CHANGE_PHONE, true, false);
        }
    }

    /**
     * 点击更换手机号码按钮,跳转到更换手机号码界面
     *
     * @param v
     */
    @OnClick(R.id.btn_chang)
    public void doChangePhone(View v) {
        Intent intent = new Intent(BindingPhoneActivity.this,
                ModifyPhoneNumActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.left_btn)
    public void doBack(View v) {
        this.finish();
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        // where is the request code given to sendConnection: CHANGE_PHONE for binding, GET_CODE
        // for the SMS code.
        switch (where) {
            case CHANGE_PHONE:
                Gson gson = new Gson();

                // The whole response is read as a UserEntity and saved over the stored profile, so
                // later SharePrenceUtil reads see the bound state.
                UserEntity bean = gson.fromJson(
                        result.toString(), UserEntity.class);

                SharePrenceUtil.saveUserEntity(this, bean);

                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setModel(0);
                dialog.setMessage("手机号绑定成功");
                dialog.setLeftBtnListener("确定", null);
                // Finishing is tied to dismissal, so the screen stays until the user closes the
                // dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        BindingPhoneActivity.this.finish();
                    }
                });
                dialog.show();
                // Screens listening for this action can reload phone info; this screen itself
                // listens for a different action.
                sendBroadcast(new Intent("action.refresh.phone.info"));
                NortarexStatistics.onEvent(context, "bindingphone_binding_click_success");
                break;

            case GET_CODE:
                ToastUtil.show(mContext, "验证码已发送");
                // Set before the timer starts so a click during the countdown sends no second
                // request.
                mHoldCode = true;
                mGetCode.setBackgroundColor(Color.parseColor("#d1cfd1"));
                // A new timer is made per successful request; 90 gives a 90,000 ms countdown
                // ticking every 1,000 ms.
                waitTimer = new WaitTimer(90);
                waitTimer.start();
                NortarexStatistics.onEvent(context, "bindingphone_getcode_click");
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        ToastUtil.show(mContext, result);
    }

    @OnClick(R.id.sms_code_btn)
    public void doGetCode(View view) {
        if (!mHoldCode) {
            UserEntity user = SharePrenceUtil
                    .getUserEntity(this);
            setBodyParams(new String[]{"mobile",}, new String[]{phone});
            sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{
                            "method", "session"}, new String[]{
                            "ranger.User.sendCodeAfterLogin", user.getSession()},
                    GET_CODE, true, false);
        }
    }

    /**
     * 倒计时
     *
     */
    private class WaitTimer extends CountDownTimer implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Seconds shown on the button, counted down here rather than read from
         * millisUntilFinished.
         */
        private int wait;

        public WaitTimer(int second) {
            super(second * 1000L, 1000L);
            wait = second;
        }

        @Override
        public void onFinish() {
            // Restores the normal button look and clears mHoldCode so doGetCode can send again.
            mGetCode.setBackgroundResource(R.drawable.base_btn_selector);
            mHoldCode = false;
            mGetCode.setText("重新获取");
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Decrements before display, so with 90 the first tick shows 等待(89)秒, then 等待(88)秒,
            // and so on.
            wait = wait - 1;
            mGetCode.setText("等待" + "(" + wait + ")" + "秒");
        }
    }

    private class RefreshPhoneReceive extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "action.finish.info" broadcast closes this screen, whatever its extras.
            BindingPhoneActivity.this.finish();
        }
    }

}
