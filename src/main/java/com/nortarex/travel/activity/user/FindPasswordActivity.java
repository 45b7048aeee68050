/*
 * Runs the forgot-password screen in two network steps. doGetCode checks the phone number and asks
 * the server to send a verification code. doNext checks the code and both password fields, then
 * posts a reset. Both requests go through the inherited sendConnection with a request code, and
 * onSuccess dispatches on that code. A successful code request sets mHoldCode and starts
 * WaitTimer, which shows a countdown on the button and blocks further code requests until it
 * finishes and clears the flag. Input errors and server failures are shown in the shared dialog.
 */
package com.nortarex.travel.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;

import org.json.JSONObject;

public class FindPasswordActivity extends NetWorkActivity {

	/**
	 * Request codes passed to sendConnection and handed back as the where argument of onSuccess,
	 * so they must stay distinct.
	 */
	private static final int GET_CODE = 1;
	private static final int FIND_PASSWORD = 2;

	@ViewInject(R.id.findpwd_reg_code)
	private EditText mCode;
	@ViewInject(R.id.findpwd_reg_newpwd)
	private EditText mNewPassword;
	@ViewInject(R.id.findpwd_reg_password)
	private EditText mPassword;
	@ViewInject(R.id.findpwd_reg_phone)
	private EditText mPhonenNmber;
	@ViewInject(R.id.findpwd_reg_getcode)
	private TextView mGetCode;

	/**
	 * True while the resend countdown runs; set only after a successful code request and cleared
	 * in WaitTimer.onFinish.
	 */
	private boolean mHoldCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		setLeftIC(true, R.drawable.back_button);
		setRigthIC(true, R.drawable.v_service);
		NortarexStatistics.onEvent(context, "forgotpw_view");
	}

	@Override
	protected void setupData() {
		setText(true, "忘记密码");
	}

	@OnClick(R.id.btn_forgotpw_next)
	public void doNext(View v) {

		// All four fields are trimmed, so a value of only spaces counts as empty and surrounding
		// spaces never reach the server.
		String code = mCode.getText().toString().trim();
		String password = mPassword.getText().toString().trim();
		String newpassword = mNewPassword.getText().toString().trim();
		String phonNumber = mPhonenNmber.getText().toString().trim();

		// Checks run in field order and stop at the first failure, so the user sees one message at
		// a time.
		if (TextUtils.isEmpty(phonNumber)) {
			dialog.setModel(0);
			dialog.setLeftBtnListener("知道啦", null);
			dialog.setMessage("请输入手机号码");
			dialog.show();
			return;
		}
		if (!ParamsUtil.isPhoneNumberValid(phonNumber)) {
			dialog.setModel(0);
			dialog.setLeftBtnListener("知道啦", null);
			dialog.setMessage("请输入手机号码格式不正确哦");
			dialog.show();
			return;
		}
		if (TextUtils.isEmpty(code)) {
			dialog.setModel(0);
			dialog.setMessage("请输入验证码");
			dialog.setLeftBtnListener("知道啦", null);
			dialog.show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			dialog.setModel(0);
			dialog.setLeftBtnListener("知道啦", null);
			dialog.setMessage("请输入密码");
			dialog.show();
			return;
		}
		// Lengths are measured after trimming, so "abc12" (5 characters) is rejected and "abc123"
		// (6) passes.
		if (password.length() <= 5) {
			dialog.setModel(0);
			dialog.setLeftBtnListener("知道啦", null);
			dialog.setMessage("请输入至少6位的密码");
			dialog.show();
			return;
		}
		if (TextUtils.isEmpty(newpassword)) {
			dialog.setModel(0);
			dialog.setLeftBtnListener("知道啦", null);
			dialog.setMessage("请输入确认密码");
			dialog.show();
			return;
		}
		if (newpassword.length() <= 5) {
			dialog.setModel(0);
			dialog.setLeftBtnListener("知道啦", null);
			dialog.setMessage("请输入至少6位的确认密码");
			dialog.show();
			return;
		}
		// Reached only when both entries are non-empty and at least 6 characters long; they must
		// match exactly, case included.
		if (!newpassword.equals(password)) {
			dialog.setModel(0);
			dialog.setLeftBtnListener("知道啦", null);
			dialog.setMessage("新密码与确认密码不相同");
			dialog.show();
			return;
		}
		// The two passwords are equal at this point, so sending newpassword sends the value the
		// user typed twice.
		setBodyParams(new String[] { "mobile", "password", "code" }, new String[] { phonNumber, newpassword, code });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.User.resetPwdBeforeLogin" }, FIND_PASSWORD, true, false);
	}

	@OnClick(R.id.findpwd_reg_getcode)
	public void doGetCode(View v) {
		// Ignores taps during the countdown; a failed request leaves the flag false, so the user
		// can retry at once.
		if (mHoldCode) {
			return;
		}
		String phonNumber = mPhonenNmber.getText().toString().trim();
		if (TextUtils.isEmpty(phonNumber)) {
			dialog.setModel(0);
			dialog.setLeftBtnListener("知道啦", null);
			dialog.setMessage("请输入手机号码");
			dialog.show();
			return;
		}
		if (!ParamsUtil.isPhoneNumberValid(phonNumber)) {
			dialog.setModel(0);
			dialog.setLeftBtnListener("知道啦", null);
			dialog.setMessage("请输入手机号码格式不正确哦");
			dialog.show();
			return;
		}
		setBodyParams(new String[] { "mobile" }, new String[] { phonNumber });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.User.forgotPwdSendCode" }, GET_CODE, true, false);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case GET_CODE:
			// Locks the button before the timer starts, so a tap in between cannot send a second
			// code request.
			mHoldCode = true;
			mGetCode.setBackgroundResource(R.drawable.base_btn_unused_bg);
			// A 60-second timer ticking once a second; each tick lowers the label's seconds, so
			// the first one shows 59.
			WaitTimer timer = new WaitTimer(60);
			timer.start();
			ToastUtil.show(mContext, "验证码发送成功");
			NortarexStatistics.onEvent(context, "forgotpwveiw_getcode_click_success");
			break;
		case FIND_PASSWORD:
			ToastUtil.show(mContext, "密码重置成功");
			this.finish();
			NortarexStatistics.onEvent(context, "forgotpwview_reset");
			break;

		}

	}

	@Override
	protected void onFailure(String result, int where) {
		// Shows the failure text in the dialog for either request code; mHoldCode is left
		// unchanged.
		dialog.setModel(0);
		dialog.setMessage(result);
		dialog.setLeftBtnListener("取消", null);
		dialog.show();
	}

	@OnClick(R.id.btn_title_left)
	public void doBack(View v) {
		this.finish();
	}

	@OnClick({ R.id.btn_title_right, R.id.title_iv_rigth })
	public void doCall(View v) {
		CommonUtils.callNumber(mContext);
	}

	/**
	 * Countdown that drives the code button's label and resets the button when it ends.
	 */
	private class WaitTimer extends CountDownTimer implements Serializable {

		private static final long serialVersionUID = 1L;

		private int wait;

		/**
		 * Converts seconds to the milliseconds CountDownTimer expects, e.g. 60 becomes 60000 with
		 * a 1000 ms interval.
		 */
		public WaitTimer(int second) {
			super(second * 1000L, 1000L);
			wait = second;
		}

		@Override
		public void onFinish() {
			// Restores the normal background, label and flag, so the next doGetCode call sends a
			// request again.
			mGetCode.setBackgroundResource(R.drawable.base_btn_selector);
			mHoldCode = false;
			mGetCode.setText("获取验证码");
			this.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// wait counts the ticks down from the starting seconds rather than being derived from
			// millisUntilFinished.
			wait--;
			mGetCode.setText("等待(" + wait + "s)");
		}

	}
}
