/*
 * Gates sign-up for an activity behind a login, offering Sina Weibo and QZone through ShareSDK,
 * WeChat OAuth through the WeChat SDK, the app's own LoginActivity, and a button that continues
 * without logging in. Every third-party login ends in loginOther, which posts a signed SNSLogin
 * request. The WeChat path first trades a broadcast authorization code for an access token and
 * then for profile data, and each reply is chained through onSuccess by its request code. Once a
 * login exists, the product extras read at creation are forwarded to ActiveBookActivity and this
 * screen finishes.
 */
package com.nortarex.travel.activity.active;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.gson.Gson;
import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.MD5;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONObject;

public class PreLoginActivity extends NetWorkActivity {

	/**
	 * Read from the launching intent in onCreate and passed on unchanged to ActiveBookActivity;
	 * each is null if its extra was absent.
	 */
	private String productId;
	private String activeName;
	private String disclaimer;
	private String isFree;

	public static final String BROADCAST_WEIXIN_ACTION = "broadcast_weixin_action";
	public static final String ACTION_MESSAGE = "action_message";
	/**
	 * Request codes given to sendConnection and switched on in onSuccess to tell which reply
	 * arrived.
	 */
	private static final int LOGIN = 1;
	private static final int LOGIN_WEIXIN = 2;
	private static final int LOGIN_WEIXIN_USERINFO = 3;
	private WxinAuthReceiver mWxinAuthReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ShareSDK.initSDK(this);
		final Intent intent = getIntent();
		productId = intent.getStringExtra("produce_id");
		activeName = intent.getStringExtra("active_name");
		disclaimer = getIntent().getStringExtra("disclaimer");
		isFree = getIntent().getStringExtra("is_free");
		setContentView(R.layout.activity_prelogin);

		// Registered here and unregistered in onDestroy, so the two calls must stay paired; the
		// receiver catches the WeChat authorization code that is broadcast after the WeChat client
		// returns.
		mWxinAuthReceiver = new WxinAuthReceiver();
		IntentFilter intentFilter = new IntentFilter(BROADCAST_WEIXIN_ACTION);
		registerReceiver(mWxinAuthReceiver, intentFilter);

		// doWeixin dereferences api, so it must be created here before any click on btn_weixin.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		api.registerApp("YOUR_WEIXIN_APP_ID");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mWxinAuthReceiver);
	}

	@Override
	protected void setupData() {
		setText(true, "活动报名");
		setLeftIC(true, R.drawable.back_button);
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	@OnClick(R.id.iv_back)
	public void onBack(View view) {
		finish();
	}

	@OnClick(R.id.btn_weibo)
	public void doWeibo(View view) {
		showDialog();
		final Platform mPlat = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);

		// The listener clears the stored account on error or cancel, so the next attempt has to
		// authorize again.
		mPlat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int errorCode, Throwable throwable) {
				ToastUtil.show(mContext, "登录错误");
				dismissDialog();
				mPlat.removeAccount();
			}

			@Override
			public void onComplete(Platform weibo, int action, HashMap<String, Object> arg2) {
				// Type "2" marks Weibo for the server, and only a non-empty user id reaches
				// loginOther.
				if (weibo != null) {
					String pid = weibo.getDb().getUserId();
					String userName = weibo.getDb().getUserName(); // 用户名
					String userGender = weibo.getDb().getUserGender(); // 性别
					String userIcon = weibo.getDb().getUserIcon(); // 头像
					if (!CommonUtils.isEmpty(pid)) {
						loginOther("2", pid + "", userName, userIcon, "", userGender);
					}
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

	private IWXAPI api;

	@OnClick(R.id.btn_weixin)
	public void doWeixin(View view) {
		// When the client is present, the result arrives later through WxinAuthReceiver rather
		// than through a callback here. Without it, nothing is sent and the user only sees a
		// toast.
		if (api.isWXAppInstalled()) {
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			api.sendReq(req);
		} else {
			Toast.makeText(this, "您还没有安装微信客户端", Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.btn_qq)
	public void doQQ(View view) {
		showDialog();
		final Platform qq = ShareSDK.getPlatform(this, QZone.NAME);
		qq.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int errorCode, Throwable throwable) {
				throwable.printStackTrace();
				dismissDialog();
				Log.i("TAG", "登录错误");
				qq.removeAccount();
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

				// The profile is read from a fresh platform lookup rather than from arg0, and type
				// "1" marks QQ for the server.
				Platform mPlat = ShareSDK.getPlatform(mContext, QZone.NAME);
				loginOther("1", mPlat.getDb().getUserId() + "", mPlat.getDb().getUserName(), mPlat.getDb().getUserIcon(), "",
						mPlat.getDb().getUserGender());

			}

			@Override
			public void onCancel(Platform arg0, int arg1) {

				dismissDialog();
				qq.removeAccount();
			}
		});
		qq.showUser(null);
	}

	@OnClick(R.id.btn_nortarex)
	public void doNortarex(View view) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("go_to_login", true);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // This covers coming back from LoginActivity after a successful login, and any later
	    // resume while logged in. Booking starts and this screen finishes, so a logged-in user
	    // never stays on the buttons.
	    if(SharePrenceUtil.isLogin(mContext)) {
	        gotToActiveBookAct();
	        finish();
	    }
	}

	@OnClick(R.id.btn_registered)
	public void doRegister(View view) {
	    // Continues straight to booking with no login at all.
	    gotToActiveBookAct();
	    finish();
	}

	private class WxinAuthReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Only the WeChat action is handled, and an empty code ends the flow by dismissing the
			// dialog.
			if (arg1 != null && arg1.getAction().equals(BROADCAST_WEIXIN_ACTION)) {
				String code = arg1.getStringExtra(PreLoginActivity.ACTION_MESSAGE);
				if (!TextUtils.isEmpty(code)) {
					showDialog();
					// Exchanges the one-time code for access_token and openid, and the reply comes
					// back to onSuccess as LOGIN_WEIXIN.
					String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + "YOUR_WEIXIN_APP_ID" + "&secret="
							+ "YOUR_WEIXIN_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code";
					sendConnection(url, new String[] {}, new String[] {}, LOGIN_WEIXIN, true, false);
				} else {
					dismissDialog();
				}
			}
		}
	}

	/**
	 * Type codes are "1" for QQ, "2" for Weibo and "3" for WeChat, and mobile is always passed
	 * empty by the callers. sign is the MD5 of "CustomerSNSLogin" followed by the millisecond time
	 * sent as t. salt is the MD5 of pid followed by type, so pid "42" with type "3" hashes "423".
	 */
	private void loginOther(String type, String pid, String name, String avatar, String mobile, String gender) {
		long time = System.currentTimeMillis();
		sendConnection(Constant.BASE_URL, new String[] { "c", "a", "pid", "type", "t", "sign", "salt", "name", "avatar", "mobile",
				"gender" }, new String[] { "Customer", "SNSLogin", pid, type, time + "", MD5.getMD5("CustomerSNSLogin" + time),
				MD5.getMD5(pid + type), name, avatar, mobile, gender }, LOGIN, true, false);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean type) {
		switch (where) {
		case LOGIN:
			Gson gson = new Gson();
			// The whole reply is mapped onto UserEntity and stored with the login flag before the
			// application's handler runs. Booking opens only when that handler calls loginSuccess.
			final UserEntity entity = gson.fromJson(result.toString(), UserEntity.class);
			SharePrenceUtil.saveUserEntity(this, entity);
			SharePrenceUtil.setLogin(this, true);
			NortarexApplication.getInstance().loginSuccessHandler(entity, this, new NortarexApplication.LoginSuccessListener() {
				@Override
				public void loginSuccess() {
					gotToActiveBookAct();
					finish();
				}
			});
			break;
		case LOGIN_WEIXIN:
			String accessToken = result.optString("access_token");
			String openID = result.optString("openid");
			String errmsg = result.optString("errmsg");
			Log.i("TAG", "openID == " + openID);
			// The profile request needs both the token and the openid. When either is missing, a
			// non-empty errmsg is shown as a toast.
			if (!TextUtils.isEmpty(openID) && !TextUtils.isEmpty(accessToken)) {
				String url = "https://api.weixin.qq.com/sns/userinfo?" + "access_token=" + accessToken + "&openid=" + openID;
				sendConnection(url, new String[] {}, new String[] {}, LOGIN_WEIXIN_USERINFO, true, false);
			} else if(!TextUtils.isEmpty(errmsg)) {
				Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
				dismissDialog();
			}

			break;
		case LOGIN_WEIXIN_USERINFO:
			String unionId = result.optString("unionid");
			String name = result.optString("nickname");
			String headUrl = result.optString("headimgurl");
			String sex = result.optString("sex");
			// The unionid, not the openid, becomes the pid sent to the server, and sex is
			// forwarded as WeChat returned it.
			if (!TextUtils.isEmpty(unionId)) {
				dismissDialog();
				loginOther("3", unionId, name, headUrl, "", sex);
			} else {
				Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
				dismissDialog();
			}
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		// A failure of any of the three request codes is handled the same way, by showing the
		// returned text.
		ToastUtil.show(this, result);
	}
	
	private void gotToActiveBookAct() {
        // Each extra is forwarded under the key it was read with, so ActiveBookActivity receives
        // exactly what this activity was given.
        Intent intent = new Intent(this, ActiveBookActivity.class);
        intent.putExtra("produce_id", productId);
        intent.putExtra("active_name", activeName);
        intent.putExtra("disclaimer", disclaimer);
        intent.putExtra("is_free", isFree);
        startActivity(intent);
	}
	 
}
