/*
 * Drives a phone-number sign-up screen that also has two password-only modes, chosen by intent
 * extras. "pwd" fills the phone and code from the caller and hides those fields, while "bind_pwd"
 * hides them and sets a password for the stored session. In sign-up, doGetCode asks for an SMS
 * code. onSuccess then starts a 60-second WaitTimer that blocks repeat requests through mHoldCode,
 * and doNext validates the form and posts ranger.User.create. Each request carries an integer code
 * that onSuccess switches on. A successful sign-up logs the user in, opens the optional forward
 * activity, then registers the push registration ID against the new session.
 */
package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;

import org.json.JSONObject;

public class RegisterActivity extends NetWorkActivity {

	/**
	 * Request codes passed to sendConnection and handed back as where in onSuccess. FIND_PASSWORD
	 * tags the account-creation request, and the push-ID request uses 200, which has no constant.
	 */
	private static final int GET_CODE = 1;
	private static final int FIND_PASSWORD = 2;
	private static final int BIND_PASSWORD = 3;

	/**
	 * Fully qualified class name from the "forward_key" extra, resolved by getForwardClassName
	 * after a successful sign-up.
	 */
	private String forwardClassName;
	/**
	 * The "paramer" extra, passed on unchanged to the forward activity.
	 */
	private String pararms;

	/**
	 * True while the password fields show plain text; it is flipped at the end of each toggle.
	 */
	private boolean isChecked;

	@ViewInject(R.id.findpwd_reg_phone)
	private EditText mPhonenNmber;
	@ViewInject(R.id.findpwd_reg_getcode)
	private TextView mGetCode;
	@ViewInject(R.id.findpwd_reg_code)
	private EditText mCode;
	@ViewInject(R.id.findpwd_reg_password)
	private EditText mPassword;
	@ViewInject(R.id.findpwd_reg_newpwd)
	private EditText mNewPassword;
	@ViewInject(R.id.findpwd_reg_next)
	private Button findpwd_reg_next;
	/**
	 * Set when a code has been sent and cleared by WaitTimer.onFinish; while it is true, doGetCode
	 * does nothing.
	 */
	private boolean mHoldCode;
	@ViewInject(R.id.show_pwd_reg)
	private TextView show_pwd_reg;
	/**
	 * Mode flags read once in onCreate, and set_pwd wins in onCreate if both are true. Only
	 * bind_pwd changes the path taken by doNext and doBack.
	 */
	private boolean bind_pwd;
	private String tel;
	private String code_r;
	private boolean set_pwd;
	@ViewInject(R.id.divied_1)
	private View divied_1;
	@ViewInject(R.id.divied_2)
	private View divied_2;
	@ViewInject(R.id.divied_3)
	private View divied_3;

	/**
	 * Returns null when the extra is absent or empty, or when Class.forName fails. The exception
	 * is printed, not thrown, so callers only need a null check.
	 */
	public Class<?> getForwardClassName() {

		Class c = null;

		if (!TextUtils.isEmpty(forwardClassName)) {

			try {
				c = Class.forName(forwardClassName);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return c;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		forwardClassName = intent.getStringExtra("forward_key");
		setContentView(R.layout.activity_regirster);
		setLeftIC(true, R.drawable.back_button);
		setRigthIC(false, R.drawable.v_service);
		pararms = intent.getStringExtra("paramer");
		set_pwd = intent.getBooleanExtra("pwd", false);
		bind_pwd = intent.getBooleanExtra("bind_pwd", false);
		NortarexStatistics.onEvent(context, "register_view");
		// In set_pwd mode the caller's phone and code are written into the hidden fields, so
		// doNext reads and validates them like typed input and sends the create request.
		if (set_pwd) {
			tel = intent.getStringExtra("tel");
			code_r = intent.getStringExtra("code");
			mPhonenNmber.setText(tel);
			mCode.setText(code_r);
			mPhonenNmber.setVisibility(View.GONE);
			mCode.setVisibility(View.GONE);
			mGetCode.setVisibility(View.GONE);
			divied_2.setVisibility(View.GONE);
			divied_1.setVisibility(View.GONE);
			divied_3.setVisibility(View.GONE);
			setText(true, "设置密码");
		} else if (bind_pwd) {
			mPhonenNmber.setVisibility(View.GONE);
			mCode.setVisibility(View.GONE);
			mGetCode.setVisibility(View.GONE);
			divied_2.setVisibility(View.GONE);
			divied_1.setVisibility(View.GONE);
			divied_3.setVisibility(View.GONE);
			setText(true, "设置密码");
			findpwd_reg_next.setText("完成");

		} else {
			// Plain sign-up hides the show-password toggle; both password-only modes keep it.
			show_pwd_reg.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setupData() {
		// bind_pwd is not checked here, so that mode gets the sign-up title from this method.
		if (set_pwd) {
			setText(true, "设置密码");
		} else {
			setText(true, "注册");
		}
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case GET_CODE:
			// The lock goes on only after the server accepts the send, so the 60-second wait
			// starts from a confirmed request.
			mHoldCode = true;
			mGetCode.setBackgroundResource(R.drawable.base_btn_unused_bg);
			new WaitTimer(60).start();
			ToastUtil.show(mContext, "验证码已发送,请稍后");
			NortarexStatistics.onEvent(context,
					"registerveiw_getcode_click_success");
			break;
		case FIND_PASSWORD:

			sendBroadcast(new Intent().setAction("com.nortarex.login.action2"));
			ToastUtil.show(mContext, "注册成功");
			// The whole response JSON is mapped to UserEntity, whose session is then used for the
			// push registration below.
			Gson gson = new Gson();
			UserEntity entity = gson
					.fromJson(result.toString(), UserEntity.class);
			NortarexApplication.getInstance().loginSuccessHandler(entity);
			NortarexApplication.getInstance().destoryTarger(LoginActivity.class);

			// When no forward class resolves, no new screen is started here.
			Class<?> forwardClass = getForwardClassName();
			if (forwardClass != null) {
				Intent intent = new Intent(this, forwardClass);
				intent.putExtra("paramer", pararms);
				startActivity(intent);
			}

			NortarexStatistics.onEvent(context, "register_click_success");
			registerRegistId(entity.getSession(),
					JPushInterface.getRegistrationID(this));
			break;
		case BIND_PASSWORD:
			ToastUtil.show(mContext, "设置密码成功");
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Sent with request code 200, which matches no case in onSuccess, so a success is dropped.
	 * onFailure still shows its dialog for this code like any other.
	 */
	private void registerRegistId(String session, String regString) {
		setBodyParams(new String[] { "session", "device_id" }, new String[] {
				session, regString });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.appPushMsg.setUserDeviceId" }, 200,
				false, false);
	}

	@Override
	protected void onFailure(String result, int where) {
		// Used for every request code, including the push-ID request, showing the server's message
		// with a left button labelled for cancel.
		dialog.setModel(0);
		dialog.setMessage(result);
		dialog.setLeftBtnListener("取消", null);
		dialog.show();
	}

	@OnClick(R.id.show_pwd_reg)
	public void show_Pwd(View v) {
		if (!isChecked) {
			show_pwd_reg.setText("隐藏密码");
			// Both branches combine their variation with TYPE_CLASS_TEXT; keep both branches in
			// step if the input type changes.
			mNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
		} else {
			show_pwd_reg.setText("显示密码");
			mNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
		}
		isChecked = !isChecked;
	}

	@OnClick(R.id.findpwd_reg_next)
	public void doNext(View v) {

		// Checks run in order and stop at the first failure, each showing one dialog. Input is
		// trimmed first, so " 12345 " becomes 5 characters and fails the length <= 5 test, while
		// "123456" passes.
		if (bind_pwd) {
			String password = mPassword.getText().toString().trim();
			String newpassword = mNewPassword.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				dialog.setModel(0);
				dialog.setLeftBtnListener("知道啦", null);
				dialog.setMessage("请输入密码");
				dialog.show();
			} else if (password.length() <= 5) {
				dialog.setModel(0);
				dialog.setLeftBtnListener("知道啦", null);
				dialog.setMessage("请输入至少6位的密码");
				dialog.show();
			} else if (TextUtils.isEmpty(newpassword)) {
				dialog.setModel(0);
				dialog.setLeftBtnListener("知道啦", null);
				dialog.setMessage("请输入确认密码");
				dialog.show();
			} else if (newpassword.length() <= 5) {
				dialog.setModel(0);
				dialog.setLeftBtnListener("知道啦", null);
				dialog.setMessage("请输入至少6位的确认密码");
				dialog.show();
			} else if (!newpassword.equals(password)) {
				dialog.setModel(0);
				dialog.setLeftBtnListener("知道啦", null);
				dialog.setMessage("新密码与确认密码不相同");
				dialog.show();
			} else {
				// The session comes from the stored user and goes in the query parameters, while
				// only the new password goes in the body.
				UserEntity user = SharePrenceUtil.getUserEntity(RegisterActivity.this);
				setBodyParams(new String[]{"password"}, new String[]{newpassword});
				sendConnection(HttpRequest.HttpMethod.POST,
						Constant.BASE_URL,
						new String[]{"method", "session"},
						new String[]{"ranger.User.setPassword", user.getSession()},
						BIND_PASSWORD, true, false);
			}
		} else {

			// Same password checks as the bind branch, preceded by phone presence, phone format
			// via ParamsUtil and a non-empty code. The code's format is not checked here.
			String code = mCode.getText().toString().trim();
			String password = mPassword.getText().toString().trim();
			String newpassword = mNewPassword.getText().toString().trim();
			String phonNumber = mPhonenNmber.getText().toString().trim();

			if (TextUtils.isEmpty(phonNumber)) {
				dialog.setModel(0);
				dialog.setLeftBtnListener("知道啦", null);
				dialog.setMessage("请输入手机号码");
				dialog.show();
			} else if (!ParamsUtil.isPhoneNumberValid(phonNumber)) {
				dialog.setModel(0);
				dialog.setLeftBtnListener("知道啦", null);
				dialog.setMessage("请输入手机号码格式不正确哦");
				dialog.show();
			} else if (TextUtils.isEmpty(code)) {
				dialog.setModel(0);
				dialog.setMessage("请输入验证码");
				dialog.setLeftBtnListener("知道啦", null);
				dialog.show();
			} else if (TextUtils.isEmpty(password)) {
				dialog.setModel(0);
				dialog.setLeftBtnListener("知道啦", null);
				dialog.setMessage("请输入密码");
				dialog.show();
			} else if (password.length() <= 5) {
				dialog.setModel(0);
				dialog.setLeftBtnListener("知道啦", null);
				dialog.setMessage("请输入至少6位的密码");
				dialog.show();
			} else if (TextUtils.isEmpty(newpassword)) {
				dialog.setModel(0);
				dialog.setLeftBtnListener("知道啦", null);
				dialog.setMessage("请输入确认密码");
				dialog.show();
			} else if (newpassword.length() <= 5) {
				dialog.setModel(0);
				dialog.setLeftBtnListener("知道啦", null);
				dialog.setMessage("请输入至少6位的确认密码");
				dialog.show();
			} else if (!newpassword.equals(password)) {
				dialog.setModel(0);
				dialog.setLeftBtnListener("知道啦", null);
				dialog.setMessage("新密码与确认密码不相同");
				dialog.show();
			} else {
				// Both entries are equal here; the confirmed value is sent as the password, with
				// the phone number as username.
				setBodyParams(new String[] { "fields", "username", "password",
						"code" }, new String[] { "all", phonNumber,
						newpassword, code });

				sendConnection(HttpRequest.HttpMethod.POST,
						Constant.BASE_URL, new String[] { "method" },
						new String[] { "ranger.User.create" }, FIND_PASSWORD,
						true, false);
			}
		}
	}

	@OnClick(R.id.findpwd_reg_getcode)
	public void doGetCode(View v) {

		// Taps during the countdown are ignored; otherwise the phone is checked for presence and
		// format before the request.
		if (!mHoldCode) {
			String phonNumber = mPhonenNmber.getText().toString().trim();
			if (TextUtils.isEmpty(phonNumber)) {
				dialog.setModel(0);
				dialog.setLeftBtnListener("知道啦", null);
				dialog.setMessage("请输入手机号码");
				dialog.show();
			} else if (!ParamsUtil.isPhoneNumberValid(phonNumber)) {
				dialog.setModel(0);
				dialog.setLeftBtnListener("知道啦", null);
				dialog.setMessage("请输入手机号码格式不正确哦");
				dialog.show();
			} else {

				setBodyParams(new String[] { "mobile" },
						new String[] { phonNumber });

				sendConnection(HttpRequest.HttpMethod.POST,
						Constant.BASE_URL, new String[] { "method" },
						new String[] { "ranger.User.registerSendCode" },
						GET_CODE, true, false);
				// Counted when the request is sent, before any reply; the success event is logged
				// separately in onSuccess.
				NortarexStatistics.onEvent(context, "regetcode_click");
			}
		}
	}

	/**
	 * Counts down the resend lockout in whole seconds on the get-code label.
	 */
	private class WaitTimer extends CountDownTimer implements Serializable {
		private static final long serialVersionUID = 1L;
		private int wait;

		/**
		 * With 60, the timer runs 60000 ms and ticks every 1000 ms. wait starts at 60, so the
		 * first tick shows 59.
		 */
		public WaitTimer(int second) {
			super(second * 1000L, 1000L);
			wait = second;
		}

		@Override
		public void onFinish() {
			// Restores the enabled background and label and clears mHoldCode, which lets doGetCode
			// send again.
			mGetCode.setBackgroundResource(R.drawable.base_btn_selector);
			mHoldCode = false;
			mGetCode.setText("获取验证码");
			this.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Decrementing per call, instead of using millisUntilFinished, makes the label follow
			// the number of ticks delivered. onFinish resets it wherever it stopped.
			wait--;
			mGetCode.setText("等待(" + wait + "s)");
		}
	}

	@OnClick({ R.id.navbar_left, R.id.title_btn_left })
	public void doBack(View v) {
		// Only bind_pwd asks for confirmation. The new CustomDialog replaces the shared dialog
		// field, so later messages reuse it. Its cancel button has an empty listener, and only the
		// right button finishes.
		if (bind_pwd) {
			dialog = new CustomDialog(mContext);
			dialog.setModel(2);
			dialog.setMessage("确定要退出绑定吗");
			dialog.setLeftBtnListener("取消", new CustomDialog.DialogListener() {
				@Override
				public void doClickButton(Button btn,
						CustomDialog customDialog) {
				}
			});
			dialog.setRightBtnListener("确定", new CustomDialog.DialogListener() {
				@Override
				public void doClickButton(Button btn,
						CustomDialog customDialog) {
					RegisterActivity.this.finish();
				}
			});
			dialog.show();
		} else {
			finish();
		}
	}
}
