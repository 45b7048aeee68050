/*
 * Runs a prize-wheel screen. It requests the details for the lottery id passed in the intent and,
 * if the user may still join, loads the server's pointer, wheel and start-button images, each
 * sized against the bundled default artwork. Once all three images have arrived, the progress
 * dialog closes and the backgrounds and lights start loading. Pressing start spins the pointer to
 * the award's angle with an elastic easing while a timer blinks two lights, and the spin's end
 * shows a dialog chosen by award type whose button posts the commit request. Request codes route
 * each reply through onSuccess or onFailure, and one shared AlertDialog.Builder is reconfigured
 * for every dialog.
 */
package com.nortarex.travel.activity.active;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomProgressDialog;
import com.nortarex.travel.entity.active.Award;
import com.nortarex.travel.entity.active.LotteryBean;
import com.nortarex.travel.entity.active.Resource;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 抽奖活动页
 * 
 */
public class LotteryActivity extends NetWorkActivity implements
		ImageLoadingListener {
	/** 未参加过抽奖，可以参加 */
	private static final int CAN_JOIN = 0;

	/**
	 * Request codes passed to sendConnection; they come back as the where argument of onSuccess
	 * and onFailure to tell the detail reply (1000) from the commit reply (1001).
	 */
	private static final int LOTTERY_INFO_TYPE = 1000;
	private static final int LOTTERY_COMMIT_TYPE = LOTTERY_INFO_TYPE + 1;

	/**
	 * Award type values compared against award.getType(): PRIVILEGE commits without contact data,
	 * CUSTOMIZE asks for a name and phone first.
	 */
	protected static final String PRIVILEGE = "privilege";
	protected static final String CUSTOMIZE = "customize";

	@ViewInject(R.id.zhuanpan)
	private ImageView zhuanPan;

	@ViewInject(R.id.backBtn)
	private ImageButton backBtn;

	@ViewInject(R.id.startBtn)
	private ImageButton startBtn;

	@ViewInject(R.id.pointer)
	private ImageView pointer;

	@ViewInject(R.id.light1)
	private ImageView light1;

	@ViewInject(R.id.light2)
	private ImageView light2;

	private Timer tmr;
	/**
	 * Which light shows on the next timer tick; it is flipped on every tick so the two lights
	 * alternate.
	 */
	private boolean sim = true;

	@ViewInject(R.id.top)
	private RelativeLayout top;

	@ViewInject(R.id.middle)
	private RelativeLayout middle;

	@ViewInject(R.id.bottom)
	private RelativeLayout bottom;

	private Resource res;

	private String lotteryId;

	private String lottery_token;

	private String deviceId;

	/**
	 * Join status from the detail reply; only CAN_JOIN enables the start button.
	 */
	private int is_join;

	public static final String KEY = "scheme_key";

	/**
	 * Intent extra name that onCreate reads the lottery id from; the detail reply may later
	 * overwrite the id.
	 */
	public static final String LOTTERY_ID = "lottery_id";

	private Award award;

	/**
	 * Shared by every dialog on this screen, so each use must reset the message, view and button
	 * it depends on.
	 */
	private AlertDialog.Builder builder;

	/**
	 * Error line inside the contact form, set once the form is inflated; onFailure writes commit
	 * errors here instead of opening a new dialog.
	 */
	private TextView tipV;

	private CustomProgressDialog firstRequestProgressDialog;

	/**
	 * Target pointer angle in radians (set from the award's degree) and the spin length in
	 * milliseconds, which also serves as the easing time scale.
	 */
	private float c = 0;
	private float d = 10000;

	/**
	 * Reflective handle on the contact dialog's mShowing flag, kept so onSuccess can set it back
	 * to true before dismissing.
	 */
	private Field cacheField;
	/** 填写联系方式的对话框：提交成功后关闭 */
	private DialogInterface inputDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Intent intent = getIntent();
		if (intent != null) {
			lotteryId = intent.getStringExtra(LOTTERY_ID);
		}

		setContentView(R.layout.lottery_layout);

		// Uses firstRequestProgressDialog and deviceId, so setupData must already have run by this
		// point, or show() fails on a null dialog.
		getLotteryInfo();
	}

	/**
	 * 获取抽奖信息
	 */
	private void getLotteryInfo() {
		// Logged-in users also send their session; both forms send the same lottery id, device id
		// and fields value.
		if (SharePrenceUtil.isLogin(mContext)) {
			String session = SharePrenceUtil.getUserEntity(context)
					.getSession();
			setBodyParams(new String[] { "session", "lottery_id", "device_id",
					"fields" }, new String[] { session, lotteryId, deviceId,
					"all" });
		} else {
			setBodyParams(new String[] { "lottery_id", "device_id", "fields" },
					new String[] { lotteryId, deviceId, "all" });
		}
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.appHd.lotteryDetail" },
				LOTTERY_INFO_TYPE, false, false);
		// Stays open until all three main images load, or until an already-joined answer or a
		// failure closes it.
		firstRequestProgressDialog.show();
	}

	/**
	 * 提交领取抽奖结果
	 */
	private void commitLotteryResult(String name, String phone) {
		if (SharePrenceUtil.isLogin(mContext)) {
			String session = SharePrenceUtil.getUserEntity(context)
					.getSession();
			// The lottery_token from the detail reply is sent back with the contact data; for
			// PRIVILEGE awards name and phone are null.
			setBodyParams(new String[] { "session", "lottery_id", "device_id",
					"fields", "mobile", "name", "lottery_token" }, new String[] {
					session, lotteryId, deviceId, "all", phone, name,
					lottery_token });
		} else {
			setBodyParams(new String[] { "lottery_id", "device_id", "fields",
					"mobile", "name", "lottery_token" }, new String[] {
					lotteryId, deviceId, "all", phone, name, lottery_token });
		}
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.appHd.commitLottery" },
				LOTTERY_COMMIT_TYPE, true, false);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		String resultStr = result.toString();

		switch (where) {
		case LOTTERY_INFO_TYPE:
			Gson gson = new Gson();
			try {
				// Parse errors are only printed, so the progress dialog stays on screen in that
				// case.
				LotteryBean lotteryBean = gson.fromJson(resultStr,
						LotteryBean.class);
				if (lotteryBean != null) {
					is_join = lotteryBean.getIs_join();
					if (is_join == CAN_JOIN) {
						setLotteryStartEnable(true);
						// Keeps the server's lottery id and token for the commit request, and
						// keeps the award, whose degree and type drive the spin and the result
						// dialog.
						lotteryId = lotteryBean.getLottery_id();
						lottery_token = lotteryBean.getLottery_token();
						award = lotteryBean.getAwards();
						res = lotteryBean.getResource();
						if (res != null) {
							// 转盘样式
							String pointerStr = res.getPointer();
							String wheelStr = res.getWheel();
							String btn1 = res.getBtn1();

							// 指针
							ImageLoader.getInstance().loadImage(pointerStr,
									BitmapUtil.getDisplayImageOptions(Color.WHITE), this);
							// 转盘
							ImageLoader.getInstance().loadImage(wheelStr,
									BitmapUtil.getDisplayImageOptions(Color.WHITE), this);

							// 抽奖按钮
							ImageLoader.getInstance().loadImage(btn1,
									BitmapUtil.getDisplayImageOptions(Color.WHITE), this);
						}
					} else {
						// Already joined: the dialog's button uses closeListener, so acknowledging
						// it finishes the activity.
						if (builder != null) {
							builder.setMessage("谢谢您，您已经参加过抽奖活动了！");
							builder.setNeutralButton("好的", closeListener);
							builder.create().show();
						}
						setLotteryStartEnable(false);
						if (firstRequestProgressDialog != null
								&& firstRequestProgressDialog.isShowing()) {
							firstRequestProgressDialog.dismiss();
						}
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			break;
		case LOTTERY_COMMIT_TYPE:
			Log.i(TAG, "提交请求返回：" + resultStr);
			// 允许dialog关闭
			try {
				// Sets mShowing back to true so the dismiss below really closes the contact
				// dialog; when no contact form was used, cacheField is null and the exception is
				// only printed.
				cacheField.setAccessible(true);
				cacheField.set(inputDialog, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 主动关闭dialog
			if (inputDialog != null) {
				inputDialog.dismiss();
			}
			if (award != null) {
				// CUSTOMIZE clears the form view from the shared builder before reuse; every other
				// type reports the coupon if logged in, or else offers registration.
				if (CUSTOMIZE.equals(award.getType())) {
					builder.setMessage("谢谢您，您的信息已提交成功，稍侯客服会联系您！");
					builder.setView(null);
					builder.setNeutralButton("好的", closeListener);
					builder.create().show();
				} else {
					if (SharePrenceUtil.isLogin(mContext)) {
						builder.setMessage("亲，优惠券会稍候发送到您的帐户中，谢谢！");
						builder.setNeutralButton("好的", closeListener);
					} else {
						builder.setMessage("亲，请注册领取奖品，谢谢！");
						builder.setNeutralButton("注册",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent i = new Intent(
												LotteryActivity.this,
												LoginActivity.class);
										// Sends the login screen a flag and the fully qualified
										// name of the product screen to forward to, built from
										// this package name, then closes this screen.
										i.putExtra("go_to_login",
												true);
										i.putExtra("forward_key", getPackageName()+".activity.product.ProductMainActivity");
										startActivity(i);
										finish();
									}
								});
					}
					builder.create().show();
				}
			}
			break;
		default:
			break;
		}
	}

	/** 获取放大倍数 */
	private float getScale() {
		// Fits the wheel into the shorter side of the middle layout less dip2px(10), divided by
		// the bundled wheel bitmap's width. Example: middle 1080×1400 with dip2px returning 30
		// gives 1050, and a 700-pixel bitmap gives scale 1.5. The middle layout must already be
		// measured, or its size of 0 yields a negative scale.
		int TARGET_WIDTH = ((middle.getHeight() >= middle.getWidth()) ? middle
				.getWidth() : middle.getHeight()) - CommonUtils.dip2px(mContext, 10.0F);
		Drawable zpDra = getResources().getDrawable(R.drawable.zhuanpan);
		BitmapDrawable bd = (BitmapDrawable) zpDra;
		Bitmap bitmap = bd.getBitmap();
		int width = bitmap.getWidth();
		float scaleWidth = (float) TARGET_WIDTH / width;
		return scaleWidth;
	}

	@Override
	protected void onFailure(String result, int where) {
		// A commit failure after the contact form exists shows the error inside the still-open
		// form; any other failure, including a PRIVILEGE commit when no form was ever shown, opens
		// an error dialog that finishes the activity.
		if (where == LOTTERY_COMMIT_TYPE && tipV != null) {
			tipV.setText(TextUtils.isEmpty(result) ? "网络异常，请稍侯提交" : result);
			tipV.setVisibility(View.VISIBLE);
		} else {
			if (firstRequestProgressDialog != null
					&& firstRequestProgressDialog.isShowing()) {
				firstRequestProgressDialog.dismiss();
			}

			builder.setMessage(TextUtils.isEmpty(result) ? "数据请求异常，请稍侯重试！"
					: result);
			// Clears any contact form left on the shared builder.
			builder.setView(null);
			builder.setNeutralButton("好的", closeListener);
			builder.create().show();
		}
	}

	@Override
	protected void setupData() {
		firstRequestProgressDialog = new CustomProgressDialog(mContext);
		builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("温馨提示");
		builder.setCancelable(false);

		// deviceId
		if (TextUtils.isEmpty(SharePrenceUtil.getDeviceId(mContext))) {
			deviceId = CommonUtils.getDeviceId(mContext);
			SharePrenceUtil.saveDeviceId(mContext, deviceId);
		} else {
			deviceId = SharePrenceUtil.getDeviceId(mContext);
		}
	}

	@OnClick({ R.id.backBtn, R.id.startBtn })
	public void backOnClicker(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.startBtn:
			// Disabling start before spinning allows only one spin; an award without a degree
			// leaves the button enabled and does nothing.
			if (award != null && !TextUtils.isEmpty(award.getDegree())) {
				setLotteryStartEnable(false);
				String degree = award.getDegree();
				// The degree must be an integer string, and Integer.parseInt throws otherwise.
				// Example: "90" gives c ≈ 1.5708 rad, which ratio turns back into a 0-to-90-degree
				// rotation.
				int deg = Integer.parseInt(degree);
				c = (float) Math.toRadians(deg);
				ratio(c);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 弹性函数 Easing equation function for an elastic (exponentially decaying
	 * sine wave) easing out: decelerating from zero velocity.
	 */
	private float easeOutElastic(float t, float b, float c, float d) {
		// The parameters c and d shadow the fields of the same name. t runs from 0 to d; returns b
		// at t = 0 and b + c once t/d reaches 1, and in between a sine of period 0.3·d (3000 for d
		// = 10000) scaled by a·2^(-10t), with a equal to c, is added to b + c.
		float a = c;
		float p = 0;
		float s = 0;

		if (0 == t)
			return b;
		if (1 == (t /= d))
			return b + c;

		p = d * .3f;

		// With a equal to c, this branch runs only when c is negative; for positive c the phase
		// shift s comes from sin(c/a), that is sin(1).
		if (a < Math.abs(c)) {
			a = c;
			s = p / 4;
		} else {
			s = (float) (p / (2 * Math.PI) * Math.sin(c / a));
		}
		return (float) (a * Math.pow(2, -10 * t)
				* Math.sin((t * d - s) * (2 * Math.PI) / p) + c + b);
	}

	/**
	 * 按指定弧度转动指针，并在转动期间闪烁灯光
	 */
	private void ratio(float sc) {
		pointer.clearAnimation();

		// Rotates around the pointer's own center from 0 to the award angle in degrees.
		final RotateAnimation operatingAnim = new RotateAnimation(0,
				(float) Math.toDegrees(sc),
				Animation.RELATIVE_TO_SELF,
				0.5f,
				Animation.RELATIVE_TO_SELF,
				0.5f);

		Interpolator in = new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				// Android passes t in 0..1; it is scaled to 0..d for the easing and the result
				// divided by c, so it runs from 0 at the start to 1 at the end, with values above
				// 1 while it overshoots. Example: t = 1 gives easeOutElastic(10000, 0, c, 10000) =
				// c, and c / c = 1. The division needs c to be nonzero.
				t *= d;
				float b = 0;
				return easeOutElastic(t, b, c, d) / c;
			}
		};
		operatingAnim.setInterpolator(in);
		// Lasts d = 10000 ms; setFillAfter keeps the pointer resting at the final angle.
		operatingAnim.setDuration((int) d);

		operatingAnim.setFillAfter(true);
		
		// Created again for every spin, because a cancelled Timer cannot schedule new tasks.
		tmr = new Timer();
		operatingAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				tmr.schedule(new TimerTask() {
					public void run() {
						// Timer tasks run on the Timer's own thread, so the view changes are
						// posted to the UI thread, every 500 ms starting at once.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (sim) {
									light1.setVisibility(View.INVISIBLE);
									light2.setVisibility(View.VISIBLE);
								} else {
									light1.setVisibility(View.VISIBLE);
									light2.setVisibility(View.INVISIBLE);
								}
								sim = !sim;
							}
						});
					}
				}, 0, 500);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Stops the blinking; the lights keep whatever state the last tick left. Award
				// types other than CUSTOMIZE and PRIVILEGE show no dialog.
				tmr.cancel();
				String description = award.getDescribe();
				String lotteryType = award.getType();
				
				builder.setMessage(description);
				if (CUSTOMIZE.equals(lotteryType)) {
					View layout = LayoutInflater.from(context).inflate(
							R.layout.lottery_dialog_subviews, null);
					final EditText phone = (EditText) layout
							.findViewById(R.id.phone_et);
					final EditText name = (EditText) layout
							.findViewById(R.id.name_et);
					final TextView tipTv = (TextView) layout
							.findViewById(R.id.phone_tip);

					// Stored so onFailure can show commit errors inside this form.
					tipV = tipTv;

					phone.addTextChangedListener(new TextWatcher() {
						CharSequence temp;

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
							temp = s;
						}

						@Override
						public void afterTextChanged(Editable s) {
							// The tip next to the phone field is shown while the captured text is
							// empty and hidden otherwise.
							if (temp.length() <= 0) {
								tipTv.setVisibility(View.VISIBLE);
							} else {
								tipTv.setVisibility(View.INVISIBLE);
							}
						}
					});
					builder.setView(layout);
					builder.setNeutralButton("提交",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									try {
										// Takes the mShowing flag from the dialog's superclass and
										// sets it to false, so the dismiss that follows a button
										// press does nothing and the form stays open for
										// correction or a retry; onSuccess restores it before
										// closing.
										Field field = dialog
												.getClass()
												.getSuperclass()
												.getDeclaredField(
														"mShowing");
										field.setAccessible(true);
										// 设置mShowing值，欺骗android系统
										field.set(dialog, false);
										cacheField = field;
										inputDialog = dialog;
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									// An empty phone only shows the tip and sends nothing; the
									// name may be empty.
									if (TextUtils.isEmpty(phone
											.getText().toString())) {
										tipTv.setVisibility(View.VISIBLE);
									} else {
										commitLotteryResult(name.getText()
												.toString(), phone
												.getText().toString());
									}
								}
							});
					builder.create().show();
				} else if (PRIVILEGE.equals(lotteryType)) {
					// Clears any form view from the shared builder, and the OK button posts the
					// commit with no contact data.
					builder.setView(null);
					builder.setMessage(description);
					builder.setNeutralButton("好的",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									commitLotteryResult(null, null);
								}
							});
					builder.create().show();
				}
			}
		});

		pointer.startAnimation(operatingAnim);

	}

	private void setLotteryStartEnable(boolean enable) {
		startBtn.setEnabled(enable);
	}

	/**
	 * Set as the wheel, pointer and start-button images arrive; the secondary images load only
	 * when all three are true.
	 */
	private boolean wheelDown;

	private boolean pointerDown;

	private boolean btnDown;

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Each callback first sizes the image against its bundled counterpart with the shared
		// scale, then sets it as the view's bitmap.
		float scale = getScale();
		// A URI can match several resource fields, so each field is checked separately.
		if (imageUri.equals(res.getBtn1())) {
			btnDown = true;
			float btnWidth = getDrawableWidth(R.drawable.lottery_start);
			int width = (int) (btnWidth * scale);
			startBtn.setMinimumHeight(width);
			startBtn.setMinimumWidth(width);
			startBtn.setScaleType(ImageView.ScaleType.FIT_XY);
			startBtn.setImageBitmap(loadedImage);
		}
		if (imageUri.equals(res.getWheel())) {
			wheelDown = true;
			float wheelWidth = getDrawableWidth(R.drawable.zhuanpan);
			int width = (int) (wheelWidth * scale);
			zhuanPan.setMinimumHeight(width);
			zhuanPan.setMinimumWidth(width);
			zhuanPan.setScaleType(ImageView.ScaleType.FIT_XY);
			zhuanPan.setImageBitmap(loadedImage);
		}
		if (imageUri.equals(res.getPointer())) {
			pointerDown = true;
			float pointerWidth = getDrawableWidth(R.drawable.zhizhen);
			int width = (int) (pointerWidth * scale);
			pointer.setMinimumHeight(width);
			pointer.setMinimumWidth(width);
			pointer.setScaleType(ImageView.ScaleType.FIT_XY);
			pointer.setImageBitmap(loadedImage);
		}
		// 主要图片是否加载完毕
		if (wheelDown && pointerDown && btnDown) {
			// The flags are reset so the secondary loads start once; in this call the else-if
			// chain below is skipped.
			wheelDown = false;
			pointerDown = false;
			btnDown = false;
			if (firstRequestProgressDialog != null
					&& firstRequestProgressDialog.isShowing()) {
				firstRequestProgressDialog.dismiss();
			}
			startOtherDownTask();
		} else if (imageUri.equals(res.getBg1())) {
			top.setBackground(CommonUtils.convertBitmap2Drawable(mContext,
					loadedImage));
		} else if (imageUri.equals(res.getBg2())) {
			middle.setBackground(CommonUtils.convertBitmap2Drawable(mContext,
					loadedImage));
		} else if (imageUri.equals(res.getBg3())) {
			bottom.setBackground(CommonUtils.convertBitmap2Drawable(mContext,
					loadedImage));
		} else if (imageUri.equals(res.getLight1())) {
			float lightWidth = getDrawableWidth(R.drawable.deng1);
			int width = (int) (lightWidth * scale);
			light1.setMinimumHeight(width);
			light1.setMinimumWidth(width);
			light1.setScaleType(ImageView.ScaleType.FIT_XY);
			light1.setImageBitmap(loadedImage);
		} else if (imageUri.equals(res.getLight2())) {
			float lightWidth = getDrawableWidth(R.drawable.deng2);
			int width = (int) (lightWidth * scale);
			light2.setMinimumHeight(width);
			light2.setMinimumWidth(width);
			light2.setScaleType(ImageView.ScaleType.FIT_XY);
			light2.setImageBitmap(loadedImage);
		}
	}

	/**
	 * 获取图片的原始宽度
	 */
	private float getDrawableWidth(int id) {
		// Returns the pixel width of the bundled bitmap as loaded for this device's density; the
		// drawable must be a BitmapDrawable for the cast to succeed.
		Drawable zpDra = getResources().getDrawable(id);
		BitmapDrawable bd = (BitmapDrawable) zpDra;
		Bitmap bitmap = bd.getBitmap();
		int width = bitmap.getWidth();
		return width;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	/**
	 * 主要JSON图片加载完毕之后启动下载其他图片的任务
	 */
	private void startOtherDownTask() {
		// Loads only the backgrounds and lights that have a non-empty URI, and their results also
		// arrive in onLoadingComplete.
		if (res != null) {
			if (!TextUtils.isEmpty(res.getBg1())) {
				ImageLoader.getInstance().loadImage(res.getBg1(),
						BitmapUtil.getDisplayImageOptions(Color.WHITE), this);
			}
			if (!TextUtils.isEmpty(res.getBg2())) {
				ImageLoader.getInstance().loadImage(res.getBg2(),
						BitmapUtil.getDisplayImageOptions(Color.WHITE), this);
			}
			if (!TextUtils.isEmpty(res.getBg3())) {
				ImageLoader.getInstance().loadImage(res.getBg3(),
						BitmapUtil.getDisplayImageOptions(Color.WHITE), this);
			}
			if (!TextUtils.isEmpty(res.getLight1())) {
				ImageLoader.getInstance().loadImage(res.getLight1(),
						BitmapUtil.getDisplayImageOptions(Color.WHITE), this);
			}
			if (!TextUtils.isEmpty(res.getLight2())) {
				ImageLoader.getInstance().loadImage(res.getLight2(),
						BitmapUtil.getDisplayImageOptions(Color.WHITE), this);
			}
		}

	}

	/**
	 * Used by each final or error dialog so that acknowledging it leaves the screen.
	 */
	private DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};

}
