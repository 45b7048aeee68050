/*
 * Runs the login screen: password or SMS-code login through the server's ranger.User.login method,
 * plus third-party login through Weibo and QQ (via ShareSDK) and Weixin (via an auth code
 * delivered by broadcast). Every request goes through the inherited setBodyParams/sendConnection
 * pair, tagged with a request code, and every reply comes back into onSuccess, which switches on
 * that code. The Weixin path chains three requests: the broadcast code is exchanged for a token,
 * the token for a profile, and the profile's unionid is sent to ranger.User.snsLogin. The snsLogin
 * reply is then handled exactly like a password login. On a successful LOGIN the user entity goes
 * to the application, the push registration id is reported, and the activity opens the forward
 * target or AddPhoneActivity before finishing.
 */
package com.nortarex.travel.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.google.gson.Gson;
import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends NetWorkActivity {
	/**
	 * Request codes passed to sendConnection and matched in onSuccess. Third-party logins reuse
	 * LOGIN, so their reply follows the same branch as password login.
	 */
	private static final int LOGIN = 1;
	private static final int LOGIN_WEIXIN = 2;
	private static final int LOGIN_WEIXIN_USERINFO = 3;
	@ViewInject(R.id.code_login)
	private Button code_login;
	
	
	@ViewInject(R.id.com_login)
	private Button com_login;
	
	
	@ViewInject(R.id.tel_code_login)
	private Button tel_code_login;

	@ViewInject(R.id.login_username)
	private EditText ed_userName;
	@ViewInject(R.id.login_pass)
	private EditText ed_pass;
	@ViewInject(R.id.login_btn)
	private Button login_btn;

	@ViewInject(R.id.login_find)
	private TextView login_find;

	/**
	 * Fully qualified class name read from the forward_key extra and resolved by
	 * getForwardClassName. It is passed on to RegisterActivity and AddPhoneActivity so they can
	 * open the same target later.
	 */
	private String forwardClassName;
	
	
	private String param;
	private boolean forwardInvate;
	/**
	 * Static so it can be read outside this instance. backEvent clears it whenever the user leaves
	 * with back.
	 */
	public static boolean toJourney;
	/**
	 * Sent as is_dynamic: "0" for password login and "1" for SMS-code login, in which case ed_pass
	 * holds the code. Only onCom_login and onCode_login change it.
	 */
	private String type = "0";
	public static final String ACTION_MESSAGE = "action_message";
	public static final String BROADCAST_WEIXIN_ACTION = "broadcast_weixin_action";
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private WxinAuthReceiver mWxinAuthReceiver;
	private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent obj = getIntent();
		forwardClassName = obj.getStringExtra("forward_key");
		param = obj.getStringExtra("paramer");
		forwardInvate=obj.getBooleanExtra("forwardInvitation", false);
		toJourney = obj.getBooleanExtra("toJourney", false);
		setContentView(R.layout.login_act);
		ShareSDK.initSDK(this);
		setLeftIC(true, R.drawable.back_button);
		setRightText(true, "注册");
		setText(true, "登录");
		// Prefills the user name with a saved phone number and moves focus to the password field.
		// onDestroy clears the saved number, so it is offered only once.
		String temp_phone=SharePrenceUtil.getTempPhoneNumber(this);
		if (!TextUtils.isEmpty(temp_phone)) {
			ed_userName.setText(temp_phone);
			ed_pass.requestFocus();
		}
		// The Weixin auth code arrives only through this broadcast, so the receiver must be
		// registered before doWeixin can be used.
		mWxinAuthReceiver=new WxinAuthReceiver();
		IntentFilter intentFilter=new IntentFilter(BROADCAST_WEIXIN_ACTION);
		registerReceiver(mWxinAuthReceiver, intentFilter);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		api.registerApp("YOUR_WEIXIN_APP_ID");   
		NortarexStatistics.onEvent(LoginActivity.this.context, "login_view");
    
	}

	/**
	 * Returns true and shows a toast for the first blank field, checking the user name before the
	 * password. Only the first problem is reported.
	 */
	private boolean isEmpty() {
		if (CommonUtils.isEmpty(ed_userName.getText().toString())) {
			Toast.makeText(this, "用户名不能为空", 0).show();
			return true;
		}
		if (CommonUtils.isEmpty(ed_pass.getText().toString())) {
			Toast.makeText(this, "密码不能为空", 0).show();
			return true;
		}
		return false;
	}

	@OnClick(R.id.login_btn)
	public void onLogin(View v) {

		if (!isEmpty()) {
			String username = ed_userName.getText().toString();
			// Accepts a valid phone number or a valid email. Anything else, for example a plain
			// nickname, is rejected without sending a request.
			if (!(ParamsUtil.isPhoneNumberValid(username)||ParamsUtil.isEmialValid(username))) {
				ToastUtil.show(mContext, "用户名必须是手机号码或邮箱");
			} else {
				login();
			}
		}

	}

	private void login() {
		// Channel "-1" marks an account login; loginOther stores "1", "2" or "3" instead.
		SharePrenceUtil.saveLoginChannel(mContext, "-1");
		// fields=all asks for the full user record, which onSuccess parses into UserEntity.
		setBodyParams(new String[] { "username", "password", "fields","is_dynamic" },
				new String[] { ed_userName.getText().toString(),
						ed_pass.getText().toString(), "all",type });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.User.login" }, LOGIN, true, false);
	}

	/**
	 * type selects the provider: "1" from doQQ, "2" from doWeibo, "3" from the Weixin profile
	 * step. Only pid, name, type and avatar go into the request body.
	 */
	private void loginOther(String type, String pid, String name,
			String avatar, String mobile, String gender) {
		if ("1".equals(type)) {
			SharePrenceUtil.saveLoginChannel(mContext, "1");
		} else if ("2".equals(type)) {
			SharePrenceUtil.saveLoginChannel(mContext, "2");
		} else if ("3".equals(type)) {
			SharePrenceUtil.saveLoginChannel(mContext, "3");
		}

		setBodyParams(new String[] { "pid", "name", "type", "avatar", "fields" }, new String[] { pid, name, type, avatar, "all" });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.User.snsLogin" }, LOGIN);
	}

	@OnClick({ R.id.rightbtn, R.id.title_tv_rigth })
	public void onReg(View v) {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("forward_key", forwardClassName);
		intent.putExtra("paramer", param);
		startActivity(intent);
		NortarexStatistics
				.onEvent(LoginActivity.this.context, "loginview_register_click");
		
	}

	@OnClick(R.id.login_find)
	public void onFind(View v) {
		Intent intent = new Intent(this, FindPasswordActivity.class);
		startActivity(intent);
		NortarexStatistics
				.onEvent(LoginActivity.this.context, "forgotpw_click");

	}
	
	@OnClick(R.id.com_login)
	public void onCom_login (View v){
	
		// Switches the segmented control to password mode: it hides the send-code button and shows
		// the find-password link.
		type = "0";
		com_login.setBackgroundResource(R.drawable.segment_bg_left_press);
		com_login.setTextColor(getResources().getColor(R.color.white));
		tel_code_login.setBackgroundResource(R.drawable.segment_bg_right);
		tel_code_login.setTextColor(getResources().getColor(R.color.red_more_detail));
		code_login.setVisibility(View.GONE);
		login_find.setVisibility(View.VISIBLE);
		ed_userName.setHint(getResources().getString(R.string.login_phone));
	}
	
	@OnClick(R.id.tel_code_login)
	public void onCode_login (View v){
		// Switches to SMS-code mode: the send-code button appears and the password field is then
		// sent as the code.
		type = "1";
		com_login.setBackgroundResource(R.drawable.segment_bg_left);
		com_login.setTextColor(getResources().getColor(R.color.red_more_detail));
		tel_code_login.setBackgroundResource(R.drawable.segment_bg_right_press);
		tel_code_login.setTextColor(getResources().getColor(R.color.white));
		login_find.setVisibility(View.GONE);
		code_login.setVisibility(View.VISIBLE);
		ed_userName.setHint(getResources().getString(R.string.tel_login));
	}
	private static final int GET_CODE = 100;
	/**
	 * True while the resend countdown runs. It is set in onSuccess for GET_CODE and cleared by
	 * WaitTimer.onFinish, so taps during the wait do nothing.
	 */
	private boolean mHoldCode;
	@OnClick(R.id.code_login)
	public void onStatus_Code_login (View v){
		if(mHoldCode){
			return ;
		} 
		// The number is trimmed before validation, so surrounding spaces neither fail the check
		// nor reach the server.
		String phonNumber = ed_userName.getText().toString().trim();
		if(TextUtils.isEmpty(phonNumber)){
			dialog.setModel(0);
			dialog.setLeftBtnListener("知道啦", null);
			dialog.setMessage("请输入手机号码");
			dialog.show();
			return;
		}else if(!ParamsUtil.isPhoneNumberValid(phonNumber)){
			dialog.setModel(0);
			dialog.setLeftBtnListener("知道啦", null);
			dialog.setMessage("请输入手机号码格式不正确哦");
			dialog.show();
			return ;
		}
		setBodyParams(new String[] { "mobile" }, new String[] { phonNumber });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" }, new String[] { "ranger.User.loginSendCode" },
				GET_CODE, true, false);
	}
	
	@OnClick(R.id.weixin)
	public void doWeixin(View view){
		// The request only opens the Weixin app; the resulting code comes back later through
		// WxinAuthReceiver.
		if(api.isWXAppInstalled()){
			SendAuth.Req req = new SendAuth.Req();  
	        req.scope = "snsapi_userinfo";      
	        api.sendReq(req);    
		}else{
			Toast.makeText(this, "您还没有安装微信客户端", 0).show();
		}
	}
	
	@OnClick(R.id.weibo)
	public void doWeibo(View view) {
		showDialog();
		// showDialog runs before the platform call. onError and onCancel dismiss it and remove the
		// stored account, so the next attempt authorizes again.
		final Platform mPlat = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
		mPlat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				ToastUtil.show(mContext, "登录错误");
				dismissDialog();
				mPlat.removeAccount();
			}

			@Override
			public void onComplete(Platform weibo, int arg1,HashMap<String, Object> arg2) {
				if (weibo != null) {
					String pid = weibo.getDb().getUserId();					
					String name = weibo.getDb().getUserName();
					String gender=weibo.getDb().getUserGender();
					String avatar = weibo.getDb().getUserIcon();
					// Only a non-empty user id leads to snsLogin under channel "2".
					if(!CommonUtils.isEmpty(pid))
					loginOther("2", "" + pid, name, avatar, "",gender);
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				dismissDialog();
				mPlat.removeAccount();
			}
		});
		mPlat.SSOSetting(true);
		mPlat.showUser(null);
	}
	@OnClick(R.id.qq)
	public void doQQ(View view){
		showDialog();
		final Platform qq = ShareSDK.getPlatform(LoginActivity.this, QQ.NAME);
		qq.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				arg2.printStackTrace();
				dismissDialog();
				Log.i("TAG", "登录错误");
				qq.removeAccount();
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				// Reads the profile from a new QQ platform handle and stores it under channel "1".
				Platform qzone = ShareSDK.getPlatform(mContext, QQ.NAME);
				loginOther("1", "" + qzone.getDb().getUserId(),
						qzone.getDb().getUserName(), qzone.getDb().getUserIcon(), "", qzone.getDb().getUserGender());
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				dismissDialog();
				qq.removeAccount();
			}
		});
		qq.showUser(null);
	}
	
	
	/**
	 * Reports the push registration id for the new session. is_xiaomi is "1" exactly when
	 * CommonUtils.is_mi() is true, which matches getRegId's choice of MiPushClient over JPush.
	 * Request code 200 has no case in onSuccess.
	 */
	private void registerRegistId(String session,String regString) {
		setBodyParams(new String[] { "session", "device_id","is_xiaomi" },new String[] { session,regString ,CommonUtils.is_mi()?"1":"0"});
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.appPushMsg.setUserDeviceId" }, 200, false, false);
	}
	
	private class WxinAuthReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents for any other action are ignored. An empty code only closes the progress
			// dialog.
			if(intent!=null&&intent.getAction().equals(BROADCAST_WEIXIN_ACTION)){
				String code=intent.getStringExtra(ACTION_MESSAGE);
				if(!TextUtils.isEmpty(code)){
					showDialog();
					// Exchanges the code for an access token; the reply arrives in onSuccess under
					// LOGIN_WEIXIN.
					String url="https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WEIXIN_APP_ID&secret=YOUR_WEIXIN_APP_SECRET&code="+code+"&grant_type=authorization_code";
					sendConnection(url, new String[]{}, new String[]{}, LOGIN_WEIXIN, true, false);
				}else{
					dismissDialog();
				}
			}
		}
		
	}

	@Override
	protected void onSuccess(JSONObject result, int where,boolean fromCache) {
		switch (where) {
		case LOGIN:
			// The server marks an unknown account with this field. The typed user name and
			// password (or SMS code) are then passed to RegisterActivity with pwd=true instead of
			// logging in.
			String miss_register = result.optString("miss-register-error");
			if (!TextUtils.isEmpty(miss_register)
					&& miss_register.equals("未注册用户")) {
				Intent intent = new Intent(this, RegisterActivity.class);
				intent.putExtra("forward_key", forwardClassName);
				intent.putExtra("paramer", param);
				intent.putExtra("pwd", true);
				intent.putExtra("tel", ed_userName.getText().toString());
				intent.putExtra("code", ed_pass.getText().toString());
				startActivity(intent);
			} else {
				sendBroadcast(new Intent().setAction("com.nortarex.login.action2"));
				Gson gson = new Gson();
				UserEntity entity = gson.fromJson(result.toString(),UserEntity.class);
				NortarexApplication.getInstance().loginSuccessHandler(entity);
				NortarexStatistics.onEvent(LoginActivity.this.context,"login_click_success");
				
				// A non-empty bind_mobile routes to AddPhoneActivity instead of the forward
				// target. Otherwise the forward class, if it resolves, is opened with the same
				// paramer and the invitation flag.
				if (!TextUtils.isEmpty(entity.getBind_mobile())) {
					Intent intent =new Intent(LoginActivity.this,AddPhoneActivity.class);
					intent.putExtra("forward_key", forwardClassName);
					intent.putExtra("paramer", param);
					intent.putExtra("is_thrid", true);
					startActivity(intent);
				}else{
					Class<?> forwardClass = getForwardClassName();
					if(forwardClass!=null){
						Intent intent =new Intent(LoginActivity.this,forwardClass);
						intent.putExtra("paramer", param);
						if(forwardInvate) {
						    intent.putExtra("forwardInvitation", true);
						}
						startActivity(intent);
					}
				}
				// The push id is sent with the new session, and finish closes the login screen on
				// every successful path.
				registerRegistId(entity.getSession(), getRegId());
				finish();
			}

			break;
			
			
		case GET_CODE:
			// Locks the send-code button and starts a 60-second countdown; only WaitTimer.onFinish
			// releases the lock.
			mHoldCode=true;
			code_login.setBackgroundResource(R.drawable.base_btn_unused_bg);
			code_login.setTextColor(getResources().getColor(R.color.white));
			new WaitTimer(60).start();
			ToastUtil.show(mContext, "验证码已发送,请稍后");
			
			break;
		case LOGIN_WEIXIN:
			sendBroadcast(new Intent().setAction("com.nortarex.login.action"));
			String accessToken=result.optString("access_token");
			String openID=result.optString("openid");
			String errmsg = result.optString("errmsg");
			Log.i("TAG", "openID == "+openID);
			// If the token or openid is missing, the dialog is closed only when the reply also
			// carries errmsg, which is shown as a toast.
			if(TextUtils.isEmpty(openID)||TextUtils.isEmpty(accessToken)){
				if (!TextUtils.isEmpty(errmsg)) {
					Toast.makeText(mContext, errmsg, 0).show();
					dismissDialog();
				}
			}else{
				String url = "https://api.weixin.qq.com/sns/userinfo?access_token="+ accessToken +"&openid="+ openID;
				sendConnection(url, new String[]{}, new String[]{}, LOGIN_WEIXIN_USERINFO, true, false);
			}
			break;
		case LOGIN_WEIXIN_USERINFO:
			// The unionid, not the openid, becomes the pid sent to snsLogin under channel "3".
			String unionId=result.optString("unionid");
			String name=result.optString("nickname");
			String headUrl=result.optString("headimgurl");
			String sex=result.optString("sex");
			if(!TextUtils.isEmpty(unionId)){
				dismissDialog();
				loginOther("3", unionId, name, headUrl, "",sex);
			}else{
				Toast.makeText(mContext, "登录失败", 0).show();
				dismissDialog();
			}
			break;
		}

	}
	
	/**
	 * Chooses the push SDK by CommonUtils.is_mi(): MiPushClient when it is true, JPush otherwise.
	 */
	private String getRegId(){
		
		String id;
		if(CommonUtils.is_mi()){
			id = MiPushClient.getRegId(this);
		}else{
			id = JPushInterface.getRegistrationID(this);
		}
		return  id;
	}

	@Override
	protected void onFailure(final String result, int where) {
		ToastUtil.show(mContext, result);
	}

	/**
	 * Returns null when forward_key was absent or names no loadable class. The lookup error is
	 * only printed, so login still finishes without opening another screen.
	 */
	public Class<?> getForwardClassName() {
		Class<?> c = null;
		if (!CommonUtils.isEmpty(forwardClassName)) {
			try {
				c = Class.forName(forwardClassName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return c;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the shared SINGLE_MODELE flag, drops the receiver registered in onCreate and
		// clears the saved temporary phone number.
		Constant.SINGLE_MODELE=false;
		unregisterReceiver(mWxinAuthReceiver);
		SharePrenceUtil.saveTempPhoneNumber(this,"");
	}

	@OnClick(R.id.ic_back)
	public void doBack(View v) {
		backEvent();
		finish();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key clears toJourney but keeps the default handling, so the activity still
		// closes as usual.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			backEvent();
		}
		return super.onKeyDown(keyCode, event);

	}

	public void backEvent() {
		toJourney = false;

	}
	
	/**
	 * Counts down in one-second steps and shows the seconds left on the send-code button. Each
	 * onTick decrements wait before showing it, so WaitTimer(60) first shows 等待(59s).
	 */
	private class WaitTimer extends CountDownTimer implements Serializable {
		private static final long serialVersionUID = 1L;
		private int wait;

		public WaitTimer(int second) {
			// Total length is second*1000 ms with a 1000 ms interval. wait tracks the shown number
			// separately from millisUntilFinished.
			super(second * 1000, 1000);
			this.wait = second;
		}

		@Override
		public void onFinish() {
			
			code_login.setBackgroundResource(R.drawable.comment_red_small_corner);
			code_login.setTextColor(getResources().getColor(R.color.red_more_detail));
			// Releasing mHoldCode lets onStatus_Code_login accept taps again, and the button text
			// changes to 重新获取.
			mHoldCode = false;
			code_login.setText("重新获取");
			cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			wait--;
			code_login.setText("等待(" + wait + "s)");
		}

	}
}
