/*
 * Shows and edits the signed-in user's profile. Fields are filled from the locally stored user
 * entity, and each text watcher or picker compares its new value with that entity to switch the
 * screen into edit mode. Saving posts every field in one update request, and the server's JSON
 * reply replaces the entity, is stored again and repaints the form. A new avatar comes from the
 * camera or the gallery, is cropped to 600x600 and uploaded. Province and city ids come either
 * from a bundled location asset, parsed on a worker thread, or from a server lookup of the
 * device's coordinates.
 */
package com.nortarex.travel.activity.user;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CircleImageView;
import com.nortarex.travel.customview.CustomDatePickerDialog;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.customview.CustomSelectDialog;
import com.nortarex.travel.customview.CustomSelectPlaceDialog;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.listener.PickerClickListener;
import com.nortarex.travel.util.BitmapHelp;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.MD5;
import com.nortarex.travel.util.PositionUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Network replies arrive in onSuccess, keyed by the request code passed to sendConnection. The
 * codes handled there are UP_LOAD_PIC, SAVE_INFO and POST_LOCA. The logout request uses 100, which
 * has no case, so its reply is dropped.
 */
public class UserInfoAct extends NetWorkActivity implements AMapLocationListener, View.OnClickListener {
	/**
	 * Sent by the location-parsing thread once map is built, so that the handler creates the place
	 * dialog on the main thread.
	 */
	protected static final int MSG_DIALOG_SHOW = 5;

	@ViewInject(R.id.root_layout)
	private LinearLayout mRootLayout;

	@ViewInject(R.id.uerinfo_name)
	private EditText mUserName;

	@ViewInject(R.id.uerinfo_nickname)
	private EditText nickName;

	@ViewInject(R.id.uerinfo_photo)
	private CircleImageView iv_photo;

	@ViewInject(R.id.uerinfo_edit_sex)
	private TextView sexText;
	@ViewInject(R.id.uerinfo_birthday)
	private TextView birthdayText;

	@ViewInject(R.id.uerinfo_position)
	private Button ed_position;

	@ViewInject(R.id.uerinfo_tv_phone)
	private TextView mUserPhone;
	@ViewInject(R.id.uerinfo_tv_change_phone)
	private TextView bindingPhone;

	@ViewInject(R.id.uerinfo_tv_email)
	private EditText mUserEmail;

	@ViewInject(R.id.uerinfo_desc)
	private TextView desc;

	@ViewInject(R.id.uerinfo_iv_position)
	private ImageView mChangeUserLoc;

	@ViewInject(R.id.login_out_btn)
	private Button mLogoutButton;

	@ViewInject(R.id.userInfoEmialLayout)
	private LinearLayout userInfoEmialLayout;
	@ViewInject(R.id.userInfoEmialLine)
	private View userInfoEmialLine;

	private LocationManagerProxy aMapLocManager;

	/**
	 * Province name to city names, built from the location asset. It stays null until the worker
	 * thread finishes, and until then no place dialog exists, so tapping the position button does
	 * nothing.
	 */
	private HashMap<String, ArrayList<String>> map;

	private static final int EDIT_DESC = 14;

	/**
	 * Baseline for every edit check. The watchers and isReadEdit compare the form against it, and
	 * a successful SAVE_INFO replaces it with the server reply.
	 */
	private UserEntity entity;

	// 省id
	private String province;
	// 市id
	private String city;

	/**
	 * Camera output file, created in doTakePhoto under the upload directory with a fixed name, so
	 * each new photo overwrites the last.
	 */
	private File picFile;
	/**
	 * Shared through the whole avatar flow. It first holds the camera file or the gallery pick,
	 * then the crop step reassigns it to the crop output, which REQUEST_OPEN_ALBUM loads.
	 */
	private Uri photoUri;
	private PopupWindow mPopView;

	private CustomSelectPlaceDialog placeDialog;

	private Bitmap ed_Bitmap;
	private String picPath;
	/**
	 * Directory name given to BitmapHelp.getCachePath; the avatar file that is actually uploaded
	 * is written there.
	 */
	private static final String cachePath = "phoneHead";

	// 裁剪图片
	private static final int REQUEST_OPEN_ALBUM = 2;
	// 打开图库选择图片
	private static final int REQUEST_OPEN_ALBUM_KITKAT = 3;
	// 打开手机拍照功能
	private static final int REQUEST_OPEN_PHOTO = 4;

	private HttpUtils_2 httpUtils;

	/**
	 * Request codes passed to sendConnection; onSuccess switches on them to tell the replies
	 * apart.
	 */
	private static final int SAVE_INFO = 11;
	private static final int UP_LOAD_PIC = 13;
	private static final int POST_LOCA = 12;

	// 城市-区位置
	private String currentPosition;

	/**
	 * Intro text as loaded by setUserInfo. isReadEdit compares it with the entity's intro, which
	 * an EDIT_DESC result overwrites.
	 */
	private String sourceUserInfo;

	private CustomDialog customDialog;

	/**
	 * Edit-mode flag. refreshEditState touches the views only when the requested state differs
	 * from it, so repeated keystrokes cost nothing.
	 */
	private boolean isReadyEdit;

	/**
	 * Window attributes kept so the avatar popup can dim the window to alpha 0.5 and hidePopwindow
	 * can restore it to 1.
	 */
	private WindowManager.LayoutParams layoutParams;

	private RefreshPhoneReceive receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_act);

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		receiver = new RefreshPhoneReceive();
		registerReceiver(receiver, new IntentFilter(ACTION_REFRESH_PHONE_INFO));
		setText(true, "个人资料");
		setRightText(true, "退出登录");
		setLeftIC(true, R.drawable.back_button);
		customDialog = new CustomDialog(mContext);

		layoutParams = this.getWindow().getAttributes();

		iv_photo.setOnClickListener(this);

		intitPop();

		// The handler must exist before setUserInfo runs. setUserInfo starts the parser thread,
		// which posts MSG_DIALOG_SHOW to this handler, and a later assignment could leave it null
		// when the thread sends.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_DIALOG_SHOW:
					setPosition(entity);
					break;

				default:
					break;
				}
			};
		};

		// setUserInfo calls methods on this entity directly, so a stored user must exist when this
		// screen opens.
		entity = SharePrenceUtil.getUserEntity(mContext);
		// Placeholder head, shown until the ImageLoader call in setUserInfo replaces it with the
		// stored avatar URL.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.login_head_default);
		iv_photo.setImageBitmap(bitmap);

		httpUtils = new HttpUtils_2();
		httpUtils.configUserAgent(NortarexApplication.userAgent);
		// The fields are filled before the watchers are attached, so loading the form does not
		// itself switch on edit mode.
		setUserInfo(entity);
		mUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The typed text is compared with the stored real name, and only a difference
				// marks the form as edited.
				if (!s.toString().equals(entity.getReal_name())) {
					refreshEditState(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		nickName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same check as for the real name. refreshEditState is only ever called with true
				// here, so typing the stored value back does not leave edit mode.
				if (!s.toString().equals(entity.getNickname())) {
					refreshEditState(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mUserEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The email field is disabled in setUserInfo, so this watcher fires only when code
				// sets its text. After a save the text equals the new entity's email, so nothing
				// changes.
				if (!s.toString().equals(entity.getEmail())) {
					refreshEditState(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		desc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Intro changes come from the editor result. That code sets the text before it
				// overwrites the entity's intro, so this comparison still sees the old intro, and
				// a new one does switch edit mode on.
				if (!s.toString().equals(entity.getIntro())) {
					refreshEditState(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		NortarexStatistics.onEvent(context, "userinfo_view");
	}

	/**
	 * 清除焦点
	 */
	private void cleanFocus() {
		// Called after a successful save, together with making the root layout focusable, so focus
		// leaves the edit fields.
		mUserName.clearFocus();
		nickName.clearFocus();
		ed_position.clearFocus();
		mUserEmail.clearFocus();
		desc.clearFocus();
	}

	/**
	 * Returns false, so the touch is not consumed and other handling of the event still runs after
	 * the popup is dismissed.
	 */
	private View.OnTouchListener hideTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hidePopwindow();
			return false;
		}
	};

	/**
	 * Only a back key press (ACTION_DOWN) closes the popup; the key is still left unconsumed.
	 */
	private View.OnKeyListener hidePopListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				hidePopwindow();
			}
			return false;
		}
	};

	/**
	 * Builds the avatar-source popup once. Its three buttons route to onClick, and a touch on the
	 * inner layout or a back key closes it through hidePopwindow, which also restores the window
	 * alpha.
	 */
	private void intitPop() {

		View viewShare = LayoutInflater.from(this).inflate(
				R.layout.change_head_photo, null);
		mPopView = new PopupWindow(viewShare, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopView.setAnimationStyle(R.style.MyPopwindow_anim_style);
		mPopView.update();
		mPopView.setOutsideTouchable(true);
		mPopView.setFocusable(true);
		viewShare.findViewById(R.id.open_album).setOnClickListener(this);
		viewShare.findViewById(R.id.open_photo).setOnClickListener(this);
		viewShare.findViewById(R.id.cancle_button).setOnClickListener(this);
		View relativeLayout_pop = viewShare
				.findViewById(R.id.relativeLayout_pop);
		relativeLayout_pop.setOnKeyListener(hidePopListener);
		View view = viewShare.findViewById(R.id.lineare_layout);
		view.setOnTouchListener(hideTouchListener);

	}

	/**
	 * Reads the whole "location" asset into memory in 1 KB chunks and decodes it with the platform
	 * default charset. It returns null if the asset cannot be read, and that null is passed
	 * straight to the parser thread.
	 */
	public String getLocationJson() {

		String json = null;

		try {

			InputStream inputStream = getAssets().open("location");
			ByteArrayOutputStream array = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			// Copies until read returns -1. A read of fewer bytes writes only len bytes, so stale
			// buffer contents are never appended.
			while (true) {
				int len = inputStream.read(buff);
				if (len == -1) {
					break;
				}
				array.write(buff, 0, len);
			}
			array.flush();
			inputStream.close();
			array.close();
			json = new String(array.toByteArray());
		} catch (IOException e) {

			e.printStackTrace();
		}

		return json;
	}

	protected void loadLocationInfo(final String json) {

		// The asset is parsed off the main thread. map is written from this worker and is read
		// only after MSG_DIALOG_SHOW is handled.
		new Thread() {
			public void run() {
				super.run();
				PositionUtil.PaserPosition(json);
				map = PositionUtil.adapterMap();
				mHandler.sendEmptyMessage(MSG_DIALOG_SHOW);
			};
		}.start();
	}

	/**
	 * The bottom button is visible only in edit mode, and the title's right text only outside it
	 * (see refreshEditState), so exactly one logout entry is shown at a time.
	 */
	@OnClick({ R.id.login_out_btn, R.id.title_tv_rigth })
	public void onLogout(View v) {// 退出按钮

		showExitUserDialog();

	}

	@OnClick(R.id.userinfo_tv_change_password)
	public void modeifyPassword(View v) {
		Intent intent = new Intent(this, ChangePasswordActivity.class);
		startActivity(intent);
	}

	private void showExitUserDialog() {
		customDialog.setModel(2);
		customDialog.setMessage("您确定退出登录吗？");
		customDialog.setLeftBtnListener("取消", null);
		customDialog.setRightBtnListener("退出", new CustomDialog.DialogListener() {

			@Override
			public void doClickButton(Button btn, CustomDialog dialog) {
				// unRegisterRegiID reads the session from storage, so it is called before the
				// application-wide logout handling.
				LoginActivity.toJourney = false;
				
				//配置黑名单为空
				SharePrenceUtil.saveNoChatGroupList(UserInfoAct.this, new ArrayList<String>());
				//注销当前用户的推送
				unRegisterRegiID();
				
				NortarexApplication.getInstance().loginOutHandler(UserInfoAct.this);
				if (UserInfoAct.this != null && !UserInfoAct.this.isFinishing()) {
					Intent intent = new Intent();// 创建意图对象
					// Result code 5 is handed back to the starting activity before this screen
					// finishes.
					UserInfoAct.this.setResult(5);
					UserInfoAct.this.finish();
				}
				NortarexStatistics.onEvent(context, "logout_click_success");
			}
		});
		customDialog.show();
	}
	
	/**
	 * 退出登录，取消注册接收通知
	 */
	protected void unRegisterRegiID() {
		// Reads the session from storage rather than from the entity field, and sends nothing
		// without a session. Request code 100 has no case in onSuccess, so the reply is ignored,
		// while a failure still shows its toast through onFailure.
		final UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
		if(mUserEntity == null || CommonUtils.isEmpty(mUserEntity.getSession())){
			return;
		}
		setBodyParams(new String[]{"session",
										"device_id"},
					new String[]{mUserEntity.getSession(),
										JPushInterface.getRegistrationID(this)});
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.User.logout" }, 100, false, false);
	}

	/**
	 * 初始数据
	 * 
	 * @param entity
	 */
	private void setUserInfo(UserEntity entity) {
		// Runs at startup and after each successful save. The location asset is parsed only on the
		// first call, because map stays set afterwards.
		refurshPhoneUI(entity);
		nickName.setText(entity.getNickname());
		mUserName.setText(entity.getReal_name());
		birthdayText.setText(entity.getBirthday());
		sourceUserInfo = entity.getIntro();
		// An empty email hides the email row and its divider. The field is disabled in every case,
		// so the email is read-only here.
		if (!TextUtils.isEmpty(entity.getEmail())) {
			mUserEmail.setText(entity.getEmail());
			userInfoEmialLayout.setVisibility(View.VISIBLE);
			userInfoEmialLine.setVisibility(View.VISIBLE);
		} else {
			userInfoEmialLayout.setVisibility(View.GONE);
			userInfoEmialLine.setVisibility(View.GONE);
		}
		mUserEmail.setEnabled(false);
		setSex(entity.getGender());

		ImageLoader.getInstance().displayImage(entity.getAvatar_url(),
				iv_photo, BitmapUtil.getDisplayImageOptions(R.drawable.v_logo));
		desc.setText(entity.getIntro());
		if (map == null) {
			loadLocationInfo(getLocationJson());
		}

	}

	/**
	 * 设置自己居住地
	 * 
	 * @param entity
	 */
	private void setPosition(UserEntity entity) {
		// Runs on the main thread from the handler and rebuilds the dialog from map.
		// currentPosition is set before setPositionText, so loading the stored place does not
		// count as an edit. For example, ids that resolve to names A and B show "A-B". If either
		// name fails to resolve, the text stays as it is, but the ids are still kept for saving.
		placeDialog = new CustomSelectPlaceDialog(mContext, map);
		if (entity.getProvince() != null && entity.getCity() != null) {
			String pStr = PositionUtil.getProNameById(entity.getProvince());
			String cStr = PositionUtil.getCityNameById(entity.getProvince(),
					entity.getCity());
			if (pStr != null && cStr != null) {
				placeDialog.setCurrentItem(pStr, cStr);
				currentPosition = pStr + "-" + cStr;
				setPositionText(pStr + "-" + cStr);
			}
			province = entity.getProvince();
			city = entity.getCity();
		}

	}

	/**
	 * Marks an edit when the shown place differs from currentPosition, which is the last loaded or
	 * saved place. SAVE_INFO resets it to the shown text.
	 */
	private void setPositionText(String positionText) {
		ed_position.setText(positionText);
		if (!ed_position.getText().toString().equals(currentPosition)) {
			refreshEditState(true);
		}
	}

	/**
	 * 更新地理位置
	 * 
	 * @param v
	 */
	@OnClick(R.id.userinfo_tv_change_position)
	public void onPosition(View v) {
		// The fix arrives in onLocationChanged(AMapLocation), which posts the coordinates to the
		// server. The province and city reply is handled in the POST_LOCA case.
		showDialog();
		aMapLocManager = LocationManagerProxy.getInstance(this);
		aMapLocManager.requestLocationData("lbs", -1, 10, this);

	}

	/**
	 * 选择位置
	 * 
	 * @param v
	 */
	@OnClick(R.id.uerinfo_position)
	public void onChosePosition(View v) {
		// placeDialog is null until the asset has been parsed, and a tap before then is ignored.
		// The listener is set again on every tap.
		if (placeDialog != null) {
			placeDialog.addPickerListener("确定", new PickerClickListener() {

				@Override
				public void doPickClick(String result, int currentPosition) {
					setPositionText(result);
					// The picker result has the form province-city and is split at its first
					// hyphen; for example "A-B" gives A and B. Those names are then mapped back to
					// the ids that saveUserInfo sends.
					String pName = result
							.substring(0, result.indexOf("-"));
					String pCity = result
							.substring(result.indexOf("-") + 1);
					province = PositionUtil.getProIdByName(pName);
					city = PositionUtil.getCityIdByName(province, pCity);
				}
			});
			placeDialog.show();
		}
	}

	// 设置头像
	private void upHeadPic(Bitmap ed_Bitmap) {

		// The loaded bitmap is saved under a fresh name in the app cache directory, and that file,
		// not the crop output, is what gets uploaded.
		String picName = CommonUtils.getPicName();
		picPath = BitmapHelp.getCachePath(cachePath, UserInfoAct.this) + "/"
				+ picName;

		BitmapUtil.saveBitmap(ed_Bitmap, picPath);

		upPic(picPath);
	}

	/**
	 * The cropped 600x600 JPEG is written to a separate file in the upload directory, the photoUri
	 * field is pointed at it, and REQUEST_OPEN_ALBUM then loads it from that uri. With
	 * return-data false, the image is never carried back in the result Intent.
	 */
	private void cropImageUriByTakePhoto(Uri photoUri) {
		File cropDir = new File(Environment.getExternalStorageDirectory(), "/upload");
		if (!cropDir.exists()) {
			cropDir.mkdirs();
		}
		// Only the field is reassigned; the parameter still names the source image. So
		// setDataAndType reads the source, while EXTRA_OUTPUT gets the new target.
		this.photoUri = Uri.fromFile(new File(cropDir, "user_crop" + ".jpeg"));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);

		intent.putExtra("scale", true);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.photoUri);
		intent.putExtra("return-data", false);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, REQUEST_OPEN_ALBUM);
	}

	private void upPic(String picPath) {

		// An empty path sends nothing. The file goes out under avatarfile, and the reply is
		// handled in the UP_LOAD_PIC case of onSuccess.
		if (!CommonUtils.isEmpty(picPath)) {
			setBodyParams(new String[] { "avatarfile" },
					new File[] { new File(picPath) });
			sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] {
					"method", "session" }, new String[] {
					"ranger.User.resetAvatar", entity.getSession() },
					UP_LOAD_PIC, true, false);
		}
	}

	@OnClick(R.id.uerinfo_tv_ok)
	public void saveUserInfo(View view) {
		NortarexStatistics.onEvent(context, "userinfo_save_click_success");
		// Only the nickname is required. All fields go out in one request with fields set to
		// "all". province and city are the ids kept in the fields, and they stay null until a
		// place is loaded, picked or located. Gender goes out as the code from getSex, "0" when no
		// label is set.
		if (TextUtils.isEmpty(nickName.getText().toString())) {
			ToastUtil.show(this, "您还没有填写昵称哦");
		} else {
			setBodyParams(new String[] { "fields",
					"nickname", "real_name",
					"province", "city",
					"email", "intro",
					"birthday", "gender" }, new String[] {
					"all", nickName.getText().toString(),
					mUserName.getText().toString(), province, city,
					mUserEmail.getText().toString(), desc.getText().toString(),
					birthdayText.getText().toString(), getSex() });
			sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] {
					"method", "session" }, new String[] {
					"ranger.User.update", entity.getSession() },
					SAVE_INFO, true, false);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The location proxy exists only after onPosition has run, hence the null check.
		if (aMapLocManager != null) {
			aMapLocManager.destroy();
		}

		if (ed_Bitmap != null) {
			ed_Bitmap.recycle();
			ed_Bitmap = null;
			System.gc();
		}

		unregisterReceiver(receiver);
	}

	/**
	 * These platform-style callbacks are overrides of the location listener interface. Only the
	 * AMapLocation variant below does any work.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null fix is ignored. Longitude is passed first, to match the parameter order of
		// postLocaToNet.
		if (amapLocation != null) {
			// 获取经纬度
			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			postLocaToNet(geoLng, geoLat);
		}
	}

	// 根据经纬度向服务器查询省市，签名为 MD5("Maps" + "GetPosition" + 时间戳)
	private void postLocaToNet(double lng, double lat) {
		// The same timestamp feeds both the t parameter and the signed text, so both must come
		// from this one read.
		long time = System.currentTimeMillis();
		sendConnection(Constant.BASE_URL, new String[] { "c",
				"a", "t", "sign", "lon", "lat",
				"returnCode" }, new String[] { "Maps", "GetPosition", time + "",
				MD5.getMD5("MapsGetPosition" + time), lng + "", lat + "", "1" }, POST_LOCA,
				false);

	}

	@OnClick(R.id.uerinfo_birthday)
	public void chooseBirthday(View view) {
		// The picker opens at the date currently shown, not at the stored one.
		CustomDatePickerDialog dialog = new CustomDatePickerDialog(context,
				birthdayText.getText().toString());
		dialog.addPickerListener("确定", new PickerClickListener() {

			@Override
			public void doPickClick(String currentStr, int currentPosition) {
				birthdayText.setText(currentStr);
				if (!birthdayText.getText().equals(entity.getBirthday()))
					refreshEditState(true);
			}
		});
		dialog.show();
	}

	@OnClick(R.id.uerinfo_edit_sex)
	public void chooseSex(View view) {
		List<String> items = new ArrayList<String>();
		items.add("男");
		items.add("女");
		CustomSelectDialog dataDialog = new CustomSelectDialog(context, items);
		// Preselects the item that matches the current label. An unset label defaults to the first
		// item.
		if ("男".equals(sexText.getText())) {
			dataDialog.setCurrentItem(0);
		} else if ("女".equals(sexText.getText())) {
			dataDialog.setCurrentItem(1);
		} else {
			dataDialog.setCurrentItem(0);
		}
		dataDialog.addPickerListener("确定", new PickerClickListener() {

			@Override
			public void doPickClick(String currentStr, int currentPosition) {
				sexText.setText(currentStr);
				// getSex turns the label into the stored code ("1" or "2", else "0") before
				// comparing it with the entity's gender.
				if (!getSex().equals(entity.getGender()))
					refreshEditState(true);
			}
		});
		dataDialog.show();
	}

	protected void refreshEditState(boolean isEdi) {
		// In edit mode the bottom logout button is shown and the title's logout text is hidden;
		// leaving edit mode does the reverse. Only SAVE_INFO calls this with false, so once edit
		// mode is on it lasts until a save succeeds.
		if (isReadyEdit != isEdi) {
			if (isEdi) {
				isReadyEdit = true;
				mLogoutButton.setVisibility(View.VISIBLE);
				setRightText(false, "退出登录");
			} else {
				isReadyEdit = false;
				mLogoutButton.setVisibility(View.INVISIBLE);
				setRightText(true, "退出登录");

			}
		}
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case UP_LOAD_PIC:
			
			// The upload reply's avatar_url is shown, stored in the entity and persisted. The
			// broadcast below lets other screens reload the user.
			String url = result.optString("avatar_url");
			
			ImageLoader.getInstance().displayImage(url, iv_photo,
					BitmapUtil.getDisplayImageOptions(R.drawable.v_logo));
			ToastUtil.show(mContext, "头像上传成功");
			entity.setAvatar_url(url);
			SharePrenceUtil.saveUserEntity(mContext, entity);
			getApplicationContext().sendBroadcast(new Intent("com.nortarex.travel.refresh_userinfo"));
			break;
		case SAVE_INFO:
			Gson gson = new Gson();
			// The whole reply is parsed as the new entity, so every later comparison and the
			// stored copy use the server's values.
			entity = gson.fromJson(result.toString(), UserEntity.class);
			SharePrenceUtil.saveUserEntity(mContext, entity);
			// setUserInfo runs before refreshEditState(false). The watchers fired by setText
			// compare against the new entity, so they do not turn edit mode back on.
			setUserInfo(entity);
			Toast.makeText(mContext, "您的修改已完成", Toast.LENGTH_SHORT).show();
			refreshEditState(false);
			getApplicationContext().sendBroadcast(new Intent("com.nortarex.travel.refresh_userinfo"));
			setRightText(true, "退出登录");
			
			// The shown place becomes the saved baseline for setPositionText and isReadEdit.
			currentPosition = ed_position.getText().toString();
			//取消焦点
			mRootLayout.setFocusable(true);
			mRootLayout.setFocusableInTouchMode(true);
			//清除焦点
			cleanFocus();
			break;
		case POST_LOCA:
			// The ids are kept for the next save. The text shows province-district, and
			// setPositionText marks an edit when it differs from the saved place.
			province = result.optString("province_id");
			city = result.optString("city_id");
			setPositionText(result.optString("province") + "-"
					+ result.optString("district"));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(mContext, result);
	}

	private String getSex() {
		// Label to gender code: the first option gives "1", the second "2", and anything else,
		// including an empty label, gives "0".
		String sex = "0";
		String sexStr = sexText.getText().toString();
		if ("男".equals(sexStr)) {
			sex = "1";
		} else if ("女".equals(sexStr)) {
			sex = "2";
		}
		return sex;
	}

	private void setSex(String sex) {
		// Codes other than "1" and "2" leave the label as it is.
		if ("1".equals(sex)) {
			sexText.setText("男");
		} else if ("2".equals(sex)) {
			sexText.setText("女");
		}
	}

	@OnClick(R.id.cdHome)
	public void doBack(View view) {
		handlerBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and sent through the same unsaved-edits check as the title
		// back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handlerBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handlerBack() {
		// Unsaved edits are checked against the entity, not the isReadyEdit flag. In the dialog
		// the left button leaves without saving and the right one cancels.
		if (isReadEdit()) {
			CustomDialog dialog = new CustomDialog(mContext);
			dialog.setModel(2);
			dialog.setLeftBtnListener("确定", new CustomDialog.DialogListener() {

				@Override
				public void doClickButton(Button btn, CustomDialog dialog) {
					finish();
				}
			});
			dialog.setRightBtnListener("取消", null);
			dialog.setMessage("如果离开已编辑的内容会丢失，确定要离开么？");
			dialog.show();
		} else {
			finish();
		}
	}

	private boolean isReadEdit() {
		// Checks the fields in a fixed order and stops at the first difference. The place check
		// ignores the placeholder label, so a place that was never loaded does not count as an
		// edit. A null entity counts as no edits.
		if (entity != null) {
			if (!mUserName.getText().toString().equals(entity.getReal_name())) {
				LogUtils.i("1");
				return true;
			} else if (!nickName.getText().toString()
					.equals(entity.getNickname())) {
				LogUtils.i("2");
				return true;
			} else if (!getSex().equals(entity.getGender())) {
				LogUtils.i("3");
				return true;
			} else if (!ed_position.getText().toString()
					.equals(currentPosition)
					&& !ed_position.getText().toString().equals("位置信息")) {
				LogUtils.i("4");
				return true;
			} else if (!birthdayText.getText().toString()
					.equals(entity.getBirthday())) {
				LogUtils.i("5");
				return true;
			} else if (!mUserEmail.getText().toString()
					.equals(entity.getEmail())) {
				LogUtils.i("6");
				return true;
			} else if (!TextUtils.equals(sourceUserInfo, entity.getIntro())) {
				LogUtils.i("7" + entity.getIntro() + "," + desc.getText());
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Non-OK results are ignored, including a cancelled crop, so the avatar stays unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// photoUri must still hold the crop output uri set by the crop step; it is only
			// replaced when a new album pick or a new photo starts.
			case REQUEST_OPEN_ALBUM:// 最终裁剪切返回

				try {
					// Loads the crop output asynchronously. The upload starts only in
					// onLoadingComplete, once the bitmap is decoded.
					if (RESULT_OK == resultCode && photoUri != null) {
						ImageLoader.getInstance().loadImage(photoUri.toString(),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {
										upHeadPic(loadedImage);
									}
								});

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_OPEN_ALBUM_KITKAT:// 图库选择返回

				// 拿到图片的uri
				if (resultCode == RESULT_OK && data != null) {
					photoUri = null;

					// The gallery's uri replaces any earlier value before the crop step reassigns
					// the field again.
					photoUri = data.getData();
					if (photoUri != null) {
						cropImageUriByTakePhoto(photoUri);
					}
				}

				break;
			case REQUEST_OPEN_PHOTO:// 拍照返回

				if (RESULT_OK == resultCode) {
					try {
						// The camera wrote its image to the photoUri set in doTakePhoto, which
						// becomes the crop source.
						cropImageUriByTakePhoto(photoUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;
			case EDIT_DESC:// 修改个人简介
				// Reads the extra from data, so the intro editor must return an Intent with its OK
				// result.
				String descText = data.getStringExtra("desc");
				desc.setText(descText);
				entity.setIntro(descText);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the popup's three buttons and the avatar view, which opens or closes the popup.
		switch (v.getId()) {
		case R.id.open_photo:
			// 拍照
			hidePopwindow();

			// The photo and crop files live under external storage, so both sources are refused
			// without an SD card.
			if (CommonUtils.isSDCard()) {
				doTakePhoto();
			} else {
				ToastUtil.show(mContext, "手机没有安装sd卡不能上传头像");
			}

			break;
		case R.id.open_album:
			// 从相册选择
			hidePopwindow();
			if (CommonUtils.isSDCard()) {
				showFileChooser(REQUEST_OPEN_ALBUM_KITKAT);
			} else {
				ToastUtil.show(mContext, "手机没有安装sd卡不能上传头像");
			}

			break;
		case R.id.cancle_button:
			// 取消

			hidePopwindow();

			break;

		case R.id.uerinfo_photo:
			if (mPopView.isShowing()) {
				mPopView.dismiss();
			} else {

				// Dims the window, then shows the popup at the bottom of the screen; the logout
				// button serves only as the anchor view.
				layoutParams.alpha = 0.5f;
				getWindow().setAttributes(layoutParams);
				mPopView.showAtLocation(
						(Button) findViewById(R.id.login_out_btn),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			}

			break;

		default:
			break;
		}
	}

	protected void doTakePhoto() {
		try {
			// The upload directory is created on demand. A missing camera app or a failed file
			// creation is only logged.
			File uploadFileDir = new File(Environment.getExternalStorageDirectory(), "/upload");
			// 通过系统相机启动相机
			Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			// Ensure that the directory exists before trying to use it
			if (!uploadFileDir.exists()) {

				uploadFileDir.mkdirs();
			}
			// create a new file for saving the photo.
			picFile = new File(uploadFileDir, "user_nick" + ".jpeg");
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
			photoUri = Uri.fromFile(picFile);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(cameraIntent, REQUEST_OPEN_PHOTO);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void showFileChooser(int file_code) {
		// Asks for any openable image through a system chooser. The returned uri is handled in the
		// REQUEST_OPEN_ALBUM_KITKAT case.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");// 设置内容类型
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			startActivityForResult(Intent.createChooser(intent,
					"Select a File to Upload"), file_code);
		} catch (ActivityNotFoundException ex) {

			Toast.makeText(this, "Please install a File Manager.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 隐藏选择头像弹窗
	 */
	private void hidePopwindow() {
		// Restores the window alpha only when the popup was actually showing, so extra calls have
		// no effect.
		if (mPopView != null && mPopView.isShowing()) {
			mPopView.dismiss();
			layoutParams.alpha = 1f;
			getWindow().setAttributes(layoutParams);
		}
	}

	@OnClick(R.id.uerinfo_tv_change_phone)
	public void bindingMobel(View view) {
		NortarexStatistics.onEvent(context, "userinfo_myphone_click");

		// Reads the entity fresh from storage, so a phone change made on another screen is seen.
		// With no number it opens the add screen; binding "0" opens binding and "1" opens modify.
		// Any other binding value does nothing.
		UserEntity entity = SharePrenceUtil.getUserEntity(mContext);
		String mobel = entity.getMobile_number();
		if (TextUtils.isEmpty(mobel)) {
			Intent intent = new Intent(this, AddPhoneActivity.class);
			startActivity(intent);
		} else if ("0".equals(entity.getBinding())) {
			Intent intent = new Intent(this, BindingPhoneActivity.class);
			startActivity(intent);
		} else if ("1".equals(entity.getBinding())) {
			Intent intent = new Intent(this, ModifyPhoneNumActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Action that RefreshPhoneReceive listens for; a broadcast of it refreshes the phone row.
	 */
	public static final String ACTION_REFRESH_PHONE_INFO = "action.refresh.phone.info";

	/**
	 * Receiver registered in onCreate and unregistered in onDestroy; on each broadcast it re-reads
	 * the stored user entity and refreshes only the phone number and its binding label, leaving unsaved edits in
	 * the other fields untouched.
	 */
	private class RefreshPhoneReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			refurshPhoneUI(SharePrenceUtil.getUserEntity(mContext));
		}

	}

	private void refurshPhoneUI(UserEntity entity) {
		// Shows the masked number. The label reads unbound when there is no number or binding is
		// "0", and bound otherwise, including for unknown binding values; it is visible in every
		// case.
		mUserPhone.setText(entity.getHide_mobile());
		String mobel = entity.getMobile_number();
		if (TextUtils.isEmpty(mobel)) {
			bindingPhone.setText("(未绑定)");
			bindingPhone.setVisibility(View.VISIBLE);
		} else if ("0".equals(entity.getBinding())) {
			bindingPhone.setText("(未绑定)");
			bindingPhone.setVisibility(View.VISIBLE);
		} else {
			bindingPhone.setText("(已绑定)");
			bindingPhone.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.uerinfo_desc)
	public void editDesc(View view) {

		// Passes the current intro to the editor; the edited text comes back through the EDIT_DESC
		// case of onActivityResult.
		Intent intent = new Intent(this, UserInfoEditDescActivity.class);
		intent.putExtra("desc", desc.getText().toString());
		startActivityForResult(intent, EDIT_DESC);
	}

	public static final String ACTION_RINISH_INFO = "action.finish.info";

}
