/*
 * Lets a logged-in user move their account to a new mobile number in two network steps. Focus
 * listeners and verPhoneNum check the old number against the stored user's number and check the
 * new number's shape, showing shaken error labels. getCode then posts a send-code request, and
 * ensureCommit posts the new number with the typed code. onSuccess tells the two replies apart by
 * their request flag: a code reply starts a WaitTimer that blocks further code requests through
 * mHoldCode, and a binding reply saves the returned user, shows a dialog and broadcasts two
 * intents.
 */
package com.nortarex.travel.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;

import org.json.JSONObject;

/*修改手机号*/
public class ModifyPhoneNumActivity extends NetWorkActivity implements View.OnClickListener {
    private EditText mOldPhoneNum;
    private EditText mNewPhoneNum;
    private EditText mCodeText;

    private Button mGetCode;
    private Button mCommitButton;

    private TextView mErrorMes;
    private TextView mNewErrorMes; 
    private TextView mCodeErrorText;

    /**
     * True from a successful code reply until WaitTimer finishes; while it is true, getCode sends
     * nothing.
     */
    private boolean mHoldCode; //验证码已经发送，等待输入；
    private WaitTimer waitTimer;
    private Animation shake;
    /**
     * Request flags passed to sendConnection and handed back to onSuccess, so it can tell the code
     * reply from the binding reply.
     */
    private final static int VERIFICATION_CODE = 40078;
    private final static int ENSURE_COMMIT = 40079;
    /* 初始化控件信息 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modity_phonenum);
        mOldPhoneNum = (EditText) findViewById(R.id.old_phone);
        mNewPhoneNum = (EditText) findViewById(R.id.new_phone);
        mCodeText = (EditText) findViewById(R.id.code_phone);

        mGetCode = (Button) findViewById(R.id.get_code);
        mCommitButton = (Button) findViewById(R.id.ensure_modify);

        mErrorMes = (TextView) findViewById(R.id.error_message);
        mNewErrorMes = (TextView) findViewById(R.id.new_error_message);
        mCodeErrorText = (TextView) findViewById(R.id.code_error_message);

        mGetCode.setOnClickListener(this);
        mCommitButton.setOnClickListener(this);

        setText(true, "修改手机号");
        setLeftIC(true, R.drawable.back_button);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        // Read once here and captured by the old-number listener, so that listener compares
        // against the user stored when the screen opened.
        final UserEntity userBean = SharePrenceUtil.getUserEntity(this);

        /** 监听输入框失去焦点事件 */
        mOldPhoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // Checks run only when the field loses focus, so errors appear when the user
                // leaves the field, not while typing.
                if(!focus) {
                    if (CommonUtils.isEmpty(mOldPhoneNum.getText().toString().trim())) {
                        mErrorMes.setText("旧手机号不可以为空");
                        mErrorMes.setVisibility(View.VISIBLE);
                        mErrorMes.startAnimation(shake);
                    }  else if (!userBean.getMobile_number().endsWith(mOldPhoneNum.getText().toString().trim())) {
                        mErrorMes.setText("请输入正确的旧手机号");
                        mErrorMes.setVisibility(View.VISIBLE);
                        mErrorMes.startAnimation(shake);
                    } else {
                        mErrorMes.setVisibility(View.GONE);
                    }
                }
            }
        });

        /** 监听输入框失去焦点事件 */
        mNewPhoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if(!focus) {
                    final String phoneNum = mNewPhoneNum.getText().toString().trim();
                    if (CommonUtils.isEmpty(phoneNum)) {
                        mNewErrorMes.setText("新手机号不可以为空");
                        mNewErrorMes.setVisibility(View.VISIBLE);
                        mNewErrorMes.startAnimation(shake);
                    } else if (!ParamsUtil.isPhoneNumberValid(phoneNum)) {
                        mNewErrorMes.setText("请输入正确的新手机号");
                        mNewErrorMes.setVisibility(View.VISIBLE);
                        mNewErrorMes.startAnimation(shake);
                    } else {
                        mNewErrorMes.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /** 获取验证码 */
    public void getCode() {
        // verPhoneNum runs only when no code is pending, so its error labels do not update during
        // the countdown.
        if(!mHoldCode && verPhoneNum()) {
            getModifyCode(mNewPhoneNum.getText().toString().trim());
        }
    }
    /*验证手机号格式*/
    private boolean verPhoneNum(){
        // Stays false unless every check passes; each failing branch shows its message on the
        // matching label and shakes it.
        boolean result = false;
        if (CommonUtils.isEmpty(mOldPhoneNum.getText().toString().trim())) {
            mErrorMes.setText("旧手机号不可以为空");
            mErrorMes.setVisibility(View.VISIBLE);
            mErrorMes.startAnimation(shake);
        } else {
            if (!CommonUtils.isEmpty(mOldPhoneNum.getText().toString().trim())) {
                final UserEntity userEntity = SharePrenceUtil.getUserEntity(this);
                // The old-number match is skipped when there is no stored user or stored number,
                // so any non-empty old number passes then.
                if(userEntity != null && !CommonUtils.isEmpty(userEntity.getMobile_number()) && !userEntity
                        .getMobile_number().endsWith(mOldPhoneNum.getText().toString().trim())) {
                    mErrorMes.setText("请输入正确的旧手机号");
                    mErrorMes.setVisibility(View.VISIBLE);
                    mErrorMes.startAnimation(shake);
                    return result;
                }
            }
            // The old number is accepted, so its error is cleared before the new number is
            // checked.
            mErrorMes.setVisibility(View.GONE);
            final String phoneNum = mNewPhoneNum.getText().toString().trim();
            if (CommonUtils.isEmpty(phoneNum)) {
                mNewErrorMes.setText("新手机号不可以为空");
                mNewErrorMes.setVisibility(View.VISIBLE);
                mNewErrorMes.startAnimation(shake);
            } else if (!CommonUtils.isEmpty(phoneNum) && (phoneNum.length()!=11 || !phoneNum.startsWith("1"))) {
                mNewErrorMes.setText("请输入正确的新手机号");
                mNewErrorMes.setVisibility(View.VISIBLE);
                mNewErrorMes.startAnimation(shake);
            } else {
                mNewErrorMes.setVisibility(View.GONE);
                result = true;
            }
        }
        return result;
    }

    /**
     * Posts the new number as body param mobile, with the method name and stored session as query
     * params; the reply arrives in onSuccess under VERIFICATION_CODE.
     */
    private void getModifyCode(String mobile) {
        final UserEntity user = SharePrenceUtil.getUserEntity(this);
        setBodyParams(new String[]{"mobile"}, new String[]{mobile});
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[]{"method", "session"}, new String[]{"ranger.User.sendCodeAfterLogin", user.getSession()}, VERIFICATION_CODE, true, false);
    }

    /** 确定提交 */
    public void ensureCommit() {
        // Repeats both phone checks so a commit does not go out with numbers edited after the code
        // was sent.
        if(verPhoneNum()) {
            if (CommonUtils.isEmpty(mCodeText.getText().toString().trim())) {
                mCodeErrorText.setText("验证码不可以为空");
                mCodeErrorText.setVisibility(View.VISIBLE);
                mCodeErrorText.startAnimation(shake);
            } else {
                mCodeErrorText.setVisibility(View.GONE);
                final UserEntity user = SharePrenceUtil.getUserEntity(this);
                // fields is set to all; onSuccess parses the whole reply body as a UserEntity.
                setBodyParams(new String[]{"mobile","code","fields"}, new String[]{mNewPhoneNum.getText().toString().trim(), mCodeText.getText().toString().trim(), "all"});
                sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                        new String[]{"method", "session"}, new String[]{"ranger.User.bindingMobile", user.getSession()},
                        ENSURE_COMMIT, true, false);
            }
        }
    }

    @Override
    protected void onSuccess(JSONObject result, int flag, boolean cache) {
        switch (flag) {
            case ENSURE_COMMIT:
                // A null result skips saving and the dialog, leaving the screen open.
                if(result != null) {
                    /** 保存用户信息 */
                    final Gson gson = new Gson();
                    // The reply replaces the stored user, so later reads through
                    // SharePrenceUtil.getUserEntity see the new number.
                    final UserEntity bean = gson.fromJson(result.toString(), UserEntity.class);
                    SharePrenceUtil.saveUserEntity(this, bean);
                    /** 手机号修改成功 */
                    final CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setModel(0);
                    dialog.setMessage(result.optString("success_msg"));
                    dialog.setLeftBtnListener("确定", null);
                    // Finishing on dismiss closes the screen however the dialog is closed, not
                    // only through its button.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            finish();
                        }
                    });
                    dialog.show();

                    // Sent right after showing the dialog, so receivers of these actions react
                    // without waiting for the dialog to close.
                    sendBroadcast(new Intent("action.finish.info"));
                    /** 刷新信息中心 */
                    sendBroadcast(new Intent("action.refresh.phone.info"));
                }
                break;
            case VERIFICATION_CODE:
                ToastUtil.show(mContext, "验证码已发送");
                mHoldCode = true;
                mGetCode.setBackgroundColor(Color.parseColor("#d1cfd1"));
                // 90-second lockout; the button background stays grey until onFinish restores the
                // selector.
                waitTimer = new WaitTimer(90); //设置验证码时间
                waitTimer.start();
                break;
        }
    }

    @Override
    protected void onFailure(String message, int flag) {
        // Same toast for both requests; a failed code request leaves mHoldCode false, so the user
        // can ask again at once.
        ToastUtil.show(mContext, message);
    }

    @OnClick(R.id.back_relayout)
    public void doBack(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                getCode();
                break;
            case R.id.ensure_modify:
                ensureCommit();
                break;
        }
    }

    /** 计时器 */
    private class WaitTimer extends CountDownTimer implements Serializable {
        private static final long serialVersionUID = 1L;
        private int wait;

        public WaitTimer(int waitTime) {
            // waitTime is in seconds; e.g. 90 gives a 90000 ms timer with 1000 ms intervals.
            super(waitTime * 1000L, 1000L);
            this.wait = waitTime;
        }

        @Override
        public void onFinish() {
            // Restores the button look and clears mHoldCode so getCode works again, then changes
            // the label to the retry text.
            mGetCode.setBackgroundResource(R.drawable.base_btn_selector);
            mHoldCode = false;
            mGetCode.setText("重新获取");
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Decremented before display, so starting at 90 the first label shows 89.
            wait--;
            mGetCode.setText("等待(" + wait + ")秒");
        }
    }
}
