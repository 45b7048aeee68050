/*
 * Binds a mobile number to the logged-in user through an SMS code: the user enters a number,
 * requests a code, then saves, and each server call is tagged with a request code that onSuccess
 * switches on. Two paths exist, chosen by the is_thrid intent extra, and each uses a different
 * pair of endpoints. Field validation runs when focus leaves a field and stores its result in
 * check1/check2, which doSave reads. After a code is sent, WaitTimer runs a 90-second countdown,
 * and mHoldCode blocks new code requests until the countdown ends.
 */
package com.nortarex.travel.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;

import org.json.JSONObject;

public class AddPhoneActivity extends NetWorkActivity{
	/**
	 * Request codes passed to sendConnection as the where argument and handed back to onSuccess to
	 * pick the response handler.
	 */
	private static final int CHANGE_PHONE = 1;
	private static final int GET_CODE = 2;
	private static final int BIND_PHONE = 3;
	@ViewInject(R.id.phone_number)
	private EditText phoneNumber;
	@ViewInject(R.id.sms_code)
	private EditText mCodeEd;
	@ViewInject(R.id.sms_code_btn)
	private TextView mGetCode;
	@ViewInject(R.id.hint_phone_number)
	private TextView hintPhoneNumber;
	@ViewInject(R.id.hint_sms_code)
	private TextView hintSmsCode;
	/**
	 * Outcome of the last validation of the phone field (check1) and the code field (check2);
	 * doSave does nothing unless both are true.
	 */
	private boolean check1;
	private boolean check2;
	private  boolean is_thrid;
	/**
	 * True while the resend countdown runs; doGetCode sends no request while it is set.
	 */
	private boolean mHoldCode;
	private WaitTimer waitTimer;
	private Animation shake;
	protected CustomDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addphone);
		setText(true, "绑定手机号码");
		setLeftIC(true, R.drawable.back_button);
		shake = AnimationUtils.loadAnimation(this,R.anim.shake);
		// Defaults to false when the extra is absent, which selects the ordinary binding
		// endpoints.
		is_thrid = getIntent().getBooleanExtra("is_thrid",false);

		phoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String phone = phoneNumber.getText().toString();
				// Validation runs only when focus leaves the field, so an empty number shows its
				// hint only after the user moves on.
				if(!hasFocus){
					if(TextUtils.isEmpty(phone)){
						hintPhoneNumber.setText("手机号码不能为空");
						hintPhoneNumber.setVisibility(View.VISIBLE);
						hintPhoneNumber.startAnimation(shake);
						check1 = false;
					}else if(!ParamsUtil.isPhoneNumberValid(phone)){
						hintPhoneNumber.setText("手机号码格式不正确");
						hintPhoneNumber.setVisibility(View.VISIBLE);
						hintPhoneNumber.startAnimation(shake);
						check1 = false;
					}else{
						hintPhoneNumber.setVisibility(View.GONE);
						check1 = true;
					}
				}
				
			}
		});
		mCodeEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String code = mCodeEd.getText().toString();
				if(!hasFocus){
					if(TextUtils.isEmpty(code)){
						hintSmsCode.setText("验证码不能为空");
						hintSmsCode.setVisibility(View.VISIBLE);
						hintSmsCode.startAnimation(shake);
						check2 = false;
					}else{
						hintSmsCode.setVisibility(View.GONE);
						check2 = true;
					}
				}
				
			}
		});
	}
	@OnClick({R.id.btn_save})
	public void doSave(View v){
		// If the code field still has focus, clearing it fires its listener, so check2 reflects
		// the current text before the test below.
		mCodeEd.clearFocus();
		if(check1 && check2 ){
			String phone = phoneNumber.getText().toString();
			String code = mCodeEd.getText().toString();
			UserEntity user = SharePrenceUtil.getUserEntity(this);
					// Both branches put the form values in the body and the method name plus
					// stored session in the URL parameters; only the method and request code
					// differ.
					if(is_thrid){
						//第三方登录的绑定
						setBodyParams(new String[] { "mobile","code"}, new String[] { phone,code});

						sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method", "session" },
								new String[] { "ranger.User.snsBindingMobile", user.getSession() }, BIND_PHONE, true, false);
					}else{
						// Asking for all fields lets the CHANGE_PHONE handler map the whole reply
						// onto a UserEntity.
						setBodyParams(new String[] { "mobile","code" ,"fields"}, new String[] { phone,code ,"all"});

						sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method", "session" },
								new String[] { "ranger.User.bindingMobile", user.getSession() }, CHANGE_PHONE, true, false);

					}
		}
		
	}
	@OnClick({ R.id.left, R.id.title_btn_left })
	public void doBack(View v) {
		// On the is_thrid path, leaving needs confirmation; the cancel listener takes no action of
		// its own.
		if(is_thrid){
			dialog = new CustomDialog(mContext);
			dialog.setModel(2);
			dialog.setMessage("确定要退出绑定吗");
			dialog.setLeftBtnListener("取消", new CustomDialog.DialogListener() {
				
				@Override
				public void doClickButton(Button btn, CustomDialog dialog) {
					
				}
			});
			dialog.setRightBtnListener("确定", new CustomDialog.DialogListener() {
				
				@Override
				public void doClickButton(Button btn, CustomDialog dialog) {
					finish();
				}
			});
			dialog.show();
		}else{
			finish();
		}

	}
	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case CHANGE_PHONE:
			Gson gson = new Gson();
			// The entire reply replaces the stored user, so the saved entity now carries the new
			// number.
			UserEntity bean= gson.fromJson(result.toString(), UserEntity.class);
			SharePrenceUtil.saveUserEntity(this, bean);
			CustomDialog dialog = new CustomDialog(mContext);
			dialog.setModel(0);
			dialog.setMessage("绑定手机号码成功");
			dialog.setLeftBtnListener("确定", null);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					AddPhoneActivity.this.finish();
				}
			});
			dialog.show();
			// Sent as soon as the dialog appears, not when it is dismissed, so receivers refresh
			// while the dialog is still shown.
			sendBroadcast(new Intent("action.refresh.phone.info"));
			break;

			case BIND_PHONE:
				String new_customer = result.optString("new_customer");
				final String session = result.optString("session");
				// new_customer "1" offers the choice between setting a password or skipping; any
				// other value is treated as an account merge.
				if(new_customer.equals("1")){
					this.dialog = new CustomDialog(mContext);
					this.dialog.setModel(2);
					this.dialog.setMessage("我们发现您的手机号还是新用户，您可以通过设置密码来直接完成注册绑定；或者您也可以选择跳过，后期仅支持使用动态密码来登录。");
					this.dialog.setLeftBtnListener("跳过", new CustomDialog.DialogListener() {
						
						@Override
						public void doClickButton(Button btn, CustomDialog dialog) {
							finish();
						}
					});
					this.dialog.setRightBtnListener("设置", new CustomDialog.DialogListener() {
						
						@Override
						public void doClickButton(Button btn, CustomDialog dialog) {
							// The bind_pwd extra tells RegisterActivity to open for setting a
							// password.
							Intent intent = new Intent(AddPhoneActivity.this, RegisterActivity.class);
							intent.putExtra("bind_pwd",true);
							startActivity(intent);
							finish();
						}
					});
					this.dialog.show();
				}else{
					 // The name dialog here is the local declared in the CHANGE_PHONE case,
					 // because that local stays in scope for the rest of the switch block; it is
					 // not the field.
					 dialog = new CustomDialog(mContext);
					dialog.setModel(0);
					dialog.setMessage("绑定成功，账户信息已合并");
					dialog.setLeftBtnListener("知道啦", null);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// Reloads the stored user and replaces only its session with the one
							// from the reply, leaving every other field as saved.
							UserEntity user = SharePrenceUtil.getUserEntity(AddPhoneActivity.this);
							user.setSession(session);
							SharePrenceUtil.saveUserEntity(mContext,user);
							AddPhoneActivity.this.finish();
						}
					});
					dialog.show();
				}
				break;
		case GET_CODE:
			ToastUtil.show(mContext, "验证码已发送");
			// Grey background and mHoldCode mark the button as locked until WaitTimer.onFinish
			// clears them.
			mHoldCode = true;
			mGetCode.setBackgroundColor(Color.parseColor("#d1cfd1"));
			waitTimer = new WaitTimer(90);
			waitTimer.start();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(mContext, result);
		
	}
	
	/**
	 * Counts down on the resend button and unlocks it when the time runs out.
	 */
	private class WaitTimer extends CountDownTimer implements Serializable {
		
		
		private int wait;
		private static final long serialVersionUID = 1L;

		public WaitTimer(int second) {
			// For 90 seconds: 90 * 1000L = 90000 ms total, with a tick every 1000 ms.
			super(second * 1000L, 1000L);
			wait = second;
		}

		@Override
		public void onFinish() {
			// Restores the normal button background and clears mHoldCode so doGetCode can send
			// again.
			mGetCode.setBackgroundResource(R.drawable.base_btn_selector);
			mHoldCode = false;
			mGetCode.setText("重新获取");
			this.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The count is decremented before it is shown, so a 90-second timer's first label
			// reads 89.
			wait--;
			mGetCode.setText("等待" + "(" + wait + ")" + "秒");
		}
	}
	@OnClick({ R.id.sms_code_btn })
	public void doGetCode(View view) {
		// Repeats the phone checks from the focus listener, so a code can be requested without
		// leaving the field, but check1 is not changed here.
		String phone =  phoneNumber.getText().toString();
		if(TextUtils.isEmpty(phone)){
			hintPhoneNumber.setText("手机号码不能为空");
			hintPhoneNumber.setVisibility(View.VISIBLE);
			hintPhoneNumber.startAnimation(shake);
		}else if(!ParamsUtil.isPhoneNumberValid(phone)){
			hintPhoneNumber.setText("手机号码格式不正确");
			hintPhoneNumber.setVisibility(View.VISIBLE);
			hintPhoneNumber.startAnimation(shake);
		}else{
			hintPhoneNumber.setVisibility(View.GONE);
			if(!mHoldCode){
				UserEntity user = SharePrenceUtil.getUserEntity(this);
				// Only the mobile number goes in the body; the session travels in the URL
				// parameters below.
				setBodyParams(new String[] { "mobile" }, new String[] { phoneNumber.getText().toString() });
				if (is_thrid){
					//获取第三方绑定手机号验证码
					sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method", "session" },
							new String[] { "ranger.User.loginSendCode", user.getSession() }, GET_CODE, true, false);
				}else{
					sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method", "session" },
							new String[] { "ranger.User.sendCodeAfterLogin", user.getSession() }, GET_CODE, true, false);
				}
			}
		}
	}
}
