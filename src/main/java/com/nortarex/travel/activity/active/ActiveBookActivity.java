/*
 * Collects a booking for one activity product, posts it to create an order, and routes the user
 * according to the server's reply. Intent extras supply the product id, display name, disclaimer
 * text and a free flag. The form holds the user's own name, gender and phone plus any companion
 * rows inflated into a list. commitOrder validates everything and then calls commitActiveOrder,
 * which builds a JSON body. onSuccess branches on the request code: GET_CODE starts a resend
 * countdown, and POST_ORDER either navigates away or reacts to a server action code such as asking
 * for an SMS verification code. A broadcast receiver refills the user fields when its action
 * arrives.
 */
package com.nortarex.travel.activity.active;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CircleImageView;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.customview.CustomGenderPickerDialog;
import com.nortarex.travel.entity.active.JoinerFriend;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.listener.PickerClickListener;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.MD5;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The NetWorkActivity base class delivers replies to onSuccess/onFailure with the request code
 * passed to sendConnection, so each request type needs its own distinct code.
 */
public class ActiveBookActivity extends NetWorkActivity {

	/**
	 * Intent extra keys that callers use to start this screen; all four are read once in onCreate.
	 */
	public static final String PRODUCE_ID = "produce_id";
	public static final String ACTIVE_NAME = "active_name";
	public static final String DISCLAIMER = "disclaimer";
	public static final String IS_FREE = "is_free";

	/**
	 * Request code for order creation, matched in onSuccess; it must differ from GET_CODE.
	 */
	private static final int POST_ORDER = 800008;
	private final static String MAN = "1";
	private final static String WONMAN = "2";
	private LayoutInflater inflater;
	private List<JoinerFriend> mList;

	@ViewInject(R.id.add_friend_layout)
	private LinearLayout mFriendLayout;

	private CustomDialog dialog;
	@ViewInject(R.id.scroll_view)
	private ScrollView mScrollView;

	@ViewInject(R.id.is_checked)
	private CheckBox mIsChecked;
	@ViewInject(R.id.layout_protocol)
	private LinearLayout mProtocolLayot;

	@ViewInject(R.id.active_name)
	private TextView mActiveName;

	@ViewInject(R.id.text_protocol)
	private TextView mPortocol;
	private String prouductID;
	private String activeName;
	private String disclaimer;
	private String isFree;
	@ViewInject(R.id.user_head)
	private CircleImageView mUserHead;

	@ViewInject(R.id.user_name)
	private TextView mUserName;

	@ViewInject(R.id.mine_name)
	private EditText mMineName;

	@ViewInject(R.id.mine_mobile)
	private EditText mPhoneNum;

	@ViewInject(R.id.mine_sex)
	private TextView mSexText;
	private UpdateUserInfoReceiver updateUserInfoRecevier;
	@ViewInject(R.id.reg_layout)
	private RelativeLayout regLayout;
	@ViewInject(R.id.reg_getcode)
	private TextView mGetCode;
	@ViewInject(R.id.reg_phone)
	private EditText mCodeEd;

	private WaitTimer waitTimer;
	/**
	 * True while the resend countdown runs; doGetCode ignores clicks while it is set, and
	 * WaitTimer.onFinish clears it.
	 */
	private boolean mHoldCode;
	private static final int GET_CODE = 2;

	/**
	 * Views tagged with ViewInject are used directly below, so the content view must be set before
	 * they are touched.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_book);

		setText(true, "填写订单");
		setLeftIC(true, R.drawable.back_button);
		dialog = new CustomDialog(context);
		mList = new ArrayList<JoinerFriend>();

		inflater = LayoutInflater.from(this);
		prouductID = getIntent().getStringExtra(PRODUCE_ID);
		activeName = getIntent().getStringExtra(ACTIVE_NAME);
		disclaimer = getIntent().getStringExtra(DISCLAIMER);
		// IS_FREE is compared with "0" after an order is posted; null or any other value takes the
		// order-detail path.
		isFree = getIntent().getStringExtra(IS_FREE);

		mPortocol.getPaint().setColor(Color.parseColor("#303030"));
		mPortocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// refreshUI must run after the extras are read because it uses activeName and disclaimer.
		refreshUI();

		// Registered here and unregistered in onDestroy; the two calls must stay paired so the
		// receiver does not outlive the activity.
		updateUserInfoRecevier = new UpdateUserInfoReceiver();
		IntentFilter intentFliter = new IntentFilter("com.nortarex.login.action2");
		registerReceiver(updateUserInfoRecevier, intentFliter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(updateUserInfoRecevier);
	}

	/**
	 * Clears every companion row and shows the protocol block only when a disclaimer exists, so
	 * the checkbox check in commitOrder only makes sense with a non-empty disclaimer.
	 */
	private void refreshUI() {
		mActiveName.setText(activeName);

		setUserInfo();

		mFriendLayout.removeAllViews();
		if (!CommonUtils.isEmpty(disclaimer)) {
			mProtocolLayot.setVisibility(View.VISIBLE);
		} else {
			mProtocolLayot.setVisibility(View.GONE);
		}

	}

	/**
	 * Row id counter; it starts at 1 and is incremented before use, so the first added row is
	 * tagged 2, the next 3, and so on, and ids are not reused after deletion.
	 */
	private int tag = 1;

	private void addView() {
		addFrindLayout();
	}

	/**
	 * Each new row and its delete and gender controls share one tag, which the click listeners use
	 * to find the row they belong to.
	 */
	private void addFrindLayout() {
		tag++;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 20, 0, 0);

		// Inflated with a null parent, so the explicit layout params set above supply the full
		// width and the 20px top margin.
		View view = inflater.inflate(R.layout.add_friend_layout, null);
		view.setLayoutParams(lp);

		RelativeLayout delItem = (RelativeLayout) view
				.findViewById(R.id.delete_layout);
		LinearLayout selectSex = (LinearLayout) view
				.findViewById(R.id.select_sex_layout);

		view.setTag(Integer.valueOf(tag));
		delItem.setTag(Integer.valueOf(tag));
		selectSex.setTag(Integer.valueOf(tag));

		delItem.setOnClickListener(deleteItemListener);
		selectSex.setOnClickListener(selectSexListener);
		// Inserting at index 0 puts the newest companion at the top of the list.
		mFriendLayout.addView(view, 0);

	}

	/**
	 * Fills the form from the stored user; a stored phone locks the phone field so it cannot be
	 * edited, and with no stored user nothing changes.
	 */
	private void setUserInfo() {
		UserEntity userEntity = SharePrenceUtil.getUserEntity(this);
		if (userEntity != null) {

			if (!CommonUtils.isEmpty(userEntity.getMobile_number())) {
				mPhoneNum.setEnabled(false);
				mPhoneNum.setText(userEntity.getMobile_number());
			} else {
				mPhoneNum.setEnabled(true);
			}

			// Only "1" and "2" set the gender label; any other value leaves the previous text in
			// place.
			String gender = userEntity.getGender();
			if ("1".equals(gender)) {
				mSexText.setText("男");
			} else if ("2".equals(gender)) {
				mSexText.setText("女");
			}

			if (!CommonUtils.isEmpty(userEntity.getNickname())) {
				mMineName.setText(userEntity.getNickname());
			}

			if (!CommonUtils.isEmpty(userEntity.getNickname())) {
				mUserName.setText(userEntity.getNickname());
			}
			ImageLoader.getInstance().displayImage(userEntity.getAvatar_url(),
					mUserHead,
					BitmapUtil.getDisplayImageOptions(R.drawable.default_user));
		}
	}

	/**
	 * Resets every user field to blank and re-enables the phone field; this is used after logging
	 * out from the switch-account dialog.
	 */
	private void cleanUserInfo() {
		mPhoneNum.setText("");
		mPhoneNum.setEnabled(true);
		mMineName.setText("");
		mUserName.setText("");
		mUserHead.setImageResource(R.drawable.default_user);
		mSexText.setText("");
	}

	/**
	 * Refills the form whenever a broadcast with the login action is received.
	 */
	private class UpdateUserInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.nortarex.login.action2".equals(intent.getAction())) {
				setUserInfo();
			}
		}
	}

	@Override
	protected void setupData() {

	}

	/**
	 * Both branches are replies to requests sent from this screen; other request codes are
	 * ignored.
	 */
	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case GET_CODE:
			// Blocks further code requests until the 90-second timer finishes.
			mHoldCode = true;
			mGetCode.setBackgroundResource(R.drawable.btn_register_press_bg);
			waitTimer = new WaitTimer(90);
			waitTimer.start();
			break;

		case POST_ORDER:
			// optString returns an empty string for missing keys, so later checks test for
			// emptiness rather than null.
			String orderID = result.optString("order_id");
			String orderType = result.optString("order_type");
			String successMsg = result.optString("success_msg");
			String userJson = result.optString("user_info");
			String actionCode = result.optString("action_code");
			String actionMsg = result.optString("action_msg");

			// Any user_info in the reply is parsed and passed to the application's login handler
			// before navigation.
			if (userJson != null) {
				Gson gson = new Gson();
				UserEntity entity = gson.fromJson(userJson, UserEntity.class);
				if (entity != null) {
					NortarexApplication.getInstance().loginSuccessHandler(entity);
				}
			}
			// 成功则先顶出成功信息
			if (!CommonUtils.isEmpty(successMsg)) {
				Toast.makeText(this, successMsg, Toast.LENGTH_SHORT).show();
			}

			// A free flag of "0" always goes to bank authorization with the order id, even if that
			// id is empty.
			if (!CommonUtils.isEmpty(isFree) && isFree.equals("0")) {
				Intent intent = new Intent(mContext,
						AuthorizeBankActiveActivity.class);
				intent.putExtra("orderid", orderID);
				startActivity(intent);
				finish();
			} else {
				// Having an order id means the order exists; the action code then only decides
				// whether a dialog is shown first.
				if (!CommonUtils.isEmpty(orderID)) {// 如果有orderid就跳转到订单详情
					// When the server has saved the typed phone, it is stored locally too, and the
					// order detail opens only after the dialog is dismissed.
					if ("set_customer_mobile_success"
							.equals(actionCode)) {

						SharePrenceUtil.updateMobile(mContext, mPhoneNum
								.getText().toString().trim());

						CustomDialog dialog = new CustomDialog(mContext);
						dialog.setModel(0);
						dialog.setMessage("更新完成，稍后您会收到密码短信。您可以使用该手机号和短信里的密码，直接登录来这游");
						dialog.setLeftBtnListener("知道啦", null);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								Intent i = new Intent(mContext,
										ActiveOrderDetailActivity.class);
								i.putExtra("ACTIVE_ORDER_ID", orderID);
								i.putExtra("ACTIVE_ORDER_TYPE",
										orderType);
								mContext.startActivity(i);

								ActiveBookActivity.this.finish();
							}
						});
						dialog.show();
					} else {
						Intent i = new Intent(mContext,
								ActiveOrderDetailActivity.class);
						i.putExtra("ACTIVE_ORDER_ID", orderID);
						i.putExtra("ACTIVE_ORDER_TYPE", orderType);
						mContext.startActivity(i);
						finish();
					}
				} else {// 如果没有orderID 有可能是要验证码之类的，如果都没有就要提示错误
					// With no order id, the action code says what the server needs next; an empty
					// code shows a generic failure toast.
					if (!TextUtils.isEmpty(actionCode)) {

						// Reveals the verification-code row and locks the phone field, so the next
						// commitOrder will require a code and send it in mobile_code.
						if ("send_mobile_code".equals(actionCode)) {
							// 要验证码
							regLayout.setVisibility(View.VISIBLE);
							mPhoneNum.setEnabled(false);
							mHoldCode = true;
							mGetCode.setBackgroundResource(R.drawable.btn_register_press_bg);
							waitTimer = new WaitTimer(90);
							waitTimer.start();
							CustomDialog dialog = new CustomDialog(mContext);
							dialog.setModel(0);
							dialog.setMessage("所输入的手机号码将自动更新到您的用户信息里，请输入您收到的短信验证码，90秒后可以点击重新获取按钮来获取新的验证码。");
							dialog.setLeftBtnListener("知道啦", null);
							dialog.show();
						} else if ("check_mobile_code_error"
								.equals(actionCode)) {
							// 验证码错误
							ToastUtil.show(mContext, "验证码错误，请重新输入");

						} else if ("to_switch_customer"
								.equals(actionCode)) {
							// 要切换账号
							CustomDialog dialog = new CustomDialog(mContext);
							// Two-button dialog: the left button switches account and the right
							// one clears the phone field for a different number.
							dialog.setModel(2);
							dialog.setMessage("亲，您的手机号码已经是来这游的注册用户了，请更换别的手机号码，或者您也可以退出当前账户，使用该手机号码直接登录");
							dialog.setLeftBtnListener("切换账号",
									new CustomDialog.DialogListener() {

										@Override
										public void doClickButton(Button btn,
												CustomDialog dialog) {
											// Logs out, keeps the typed phone for the login
											// screen, opens the login screen, then empties this
											// form; setUserInfo refills it if the receiver's
											// action arrives later.
											NortarexApplication.getInstance()
													.loginOutHandler(null);

											String mPhoneNumber = mPhoneNum
													.getText().toString()
													.trim();
											SharePrenceUtil
													.saveTempPhoneNumber(
															mContext,
															mPhoneNumber);

											Intent intent = new Intent(
													mContext, LoginActivity.class);
											intent.putExtra("go_to_login", true);
											mContext.startActivity(intent);

											cleanUserInfo();

										}
									});
							dialog.setRightBtnListener("更换号码",
									new CustomDialog.DialogListener() {

										@Override
										public void doClickButton(Button btn,
												CustomDialog dialog) {
											// Clears the number and moves focus there so the user
											// can type a different phone.
											mPhoneNum.setText("");
											mPhoneNum.requestFocus();
										}
									});
							dialog.show();

						} else if ("set_customer_mobile_error"
								.equals(actionCode)) {
							// 更新失败
							ToastUtil.show(mContext, "用户信息更新失败");
						} else {
							ToastUtil.show(mContext, actionMsg);
						}
					} else {
						ToastUtil.show(mContext, "创建订单失败，请稍后再试");
					}
				}
			}
			break;
		}
	}

	/**
	 * Shows the failure text only when it is non-empty; no state such as mHoldCode changes.
	 */
	@Override
	protected void onFailure(String result, int where) {
		if (!CommonUtils.isEmpty(result)) {
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.add_friend)
	public void addFriend(View v) {
		addView();
	}

	// 选择本人性别
	@OnClick(R.id.select_sex_layout_self)
	public void selectSex(View v) {
		CustomGenderPickerDialog pickerDialog = new CustomGenderPickerDialog(
				this);
		pickerDialog.addPickerListener("确定", new PickerClickListener() {

			@Override
			public void doPickClick(String currentStr, int currentPosition) {
				mSexText.setText(currentStr);
			}
		});
		pickerDialog.show();
	}

	/**
	 * Unchecked agreement scrolls toward the protocol block and shakes it instead of submitting.
	 */
	@OnClick(R.id.active_commit_order)
	public void commitOrder(View v) {

		if (!mIsChecked.isChecked()) {
			mScrollView.scrollBy(0, mProtocolLayot.getBottom());
			Animation shake = AnimationUtils
					.loadAnimation(this, R.anim.shake);
			mProtocolLayot.startAnimation(shake);
		} else {
			// Rebuilt on every submit so earlier attempts leave no entries behind.
			mList.clear();
			if (mFriendLayout != null && mFriendLayout.getChildCount() > 0) {
				for (int i = 0; i < mFriendLayout.getChildCount(); i++) {
					View view = mFriendLayout.getChildAt(i);
					if (view != null) {
						EditText mFriendName = (EditText) view
								.findViewById(R.id.friend_name);
						TextView mFriendSex = (TextView) view
								.findViewById(R.id.friend_sex);
						EditText mFriendMobile = (EditText) view
								.findViewById(R.id.friend_mobile);
						String friendName = mFriendName.getText().toString()
								.trim();
						String friendSex = mFriendSex.getText().toString()
								.trim();
						String friendMobile = mFriendMobile.getText().toString()
								.trim();
						// Picker labels are mapped to the gender codes "1"/"2"; any other text is
						// kept as it is.
						if (friendSex.equals("男")) {
							friendSex = "1";
						} else if (friendSex.equals("女")) {
							friendSex = "2";
						}

						// Only rows with all three fields filled are collected; a fully blank row
						// is skipped without any message.
						if (!CommonUtils.isEmpty(friendName)
								&& !CommonUtils.isEmpty(friendSex)
								&& !CommonUtils.isEmpty(friendMobile)) {
							JoinerFriend friend = new JoinerFriend();
							friend.setName(friendName);
							friend.setGender(friendSex);
							friend.setPhoneNum(friendMobile);
							mList.add(friend);
						}

						if (CommonUtils.isEmpty(friendName)
								|| CommonUtils.isEmpty(friendSex)
								|| CommonUtils.isEmpty(friendMobile)) {
							// A row filled only in part aborts the whole submit, for example a
							// name and phone with no gender.
							if (!(CommonUtils.isEmpty(friendName)
									&& CommonUtils.isEmpty(friendSex) && CommonUtils
										.isEmpty(friendMobile))) {
								Toast.makeText(this, "有好友信息未填写完整，请补充！",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							// The name-too-long toast fires when CommonUtils.isTooLong returns
							// false for a limit of 40.
							if (!CommonUtils.isEmpty(friendName)) {
								if (!CommonUtils.isTooLong(friendName,
										40)) {
									Toast.makeText(this, "好友 " + friendName
											+ " 名字过长", Toast.LENGTH_SHORT)
											.show();
									return;
								}
							}
							if (!CommonUtils.isEmpty(friendMobile)) {
								// A phone must be exactly 11 characters and start with "1"; for
								// example "1381234567" has 10 characters and is rejected.
								if (friendMobile.length() != 11
										|| !friendMobile.startsWith("1")) {
									String name = "";
									if (!CommonUtils.isEmpty(friendName)) {
										name = friendName;
									}
									Toast.makeText(
											this,
											"请填写" + name + "好友正确的手机号",
											Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
					}
				}
			}

			// The user's own entry is built last and then placed at index 0, so the traveler list
			// always starts with the user.
			JoinerFriend friend = new JoinerFriend();
			friend.setName(mMineName.getText().toString().trim());
			// Any non-empty gender other than the male label maps to WONMAN ("2"); an empty label
			// stops the submit.
			if (!CommonUtils.isEmpty(mSexText.getText().toString().trim())) {
				friend.setGender(mSexText.getText().toString().trim()
						.equals("男") ? MAN : WONMAN);
			} else {
				Toast.makeText(this, "请填写您的性别", Toast.LENGTH_SHORT).show();
				return;
			}
			friend.setPhoneNum(mPhoneNum.getText().toString().trim());

			// 对上传的人名判断下是否有重复的了
			mList.add(0, friend);
			// Every pair is compared by both name and phone; for example a companion who repeats
			// the user's name and phone triggers the dialog naming the later entry.
			for (int i = 0; i < mList.size(); i++) {
				for (int j = i + 1; j < mList.size(); j++) {
					if (mList.get(i).getName().equals(mList.get(j).getName())
							&& mList.get(i).getPhoneNum()
									.equals(mList.get(j).getPhoneNum())) {
						dialog.setMessage(mList.get(j).getName() + "已经在报名目录里啦");
						dialog.setModel(0);
						dialog.setLeftBtnListener("知道啦",
								null);
						dialog.show();
						return;
					}
				}
			}

			// 看输入验证码的布局是否可见 若可见验证码未填就要提示
			if (regLayout.getVisibility() == View.VISIBLE) {
				// The code is required only once the server has asked for one and the verification
				// row is visible.
				if (TextUtils.isEmpty(mCodeEd.getText().toString())) {
					ToastUtil.show(mContext, "请填入验证码");
					return;
				}
			}

			commitActiveOrder(mList);
		}
	}

	/**
	 * Sends the traveler list as the JSON "data" body field; the reply comes back to onSuccess
	 * with POST_ORDER.
	 */
	private void commitActiveOrder(List<JoinerFriend> mList2) {
		// The same timestamp goes into both the "t" parameter and the signature, so it must be
		// read once.
		long time = System.currentTimeMillis();
		setBodyParams(new String[] { "data" },
				new String[] { buildParams(mList2) });

		// The sign is the MD5 of controller, action and timestamp joined together, for example
		// "ActCheckoutCreateOrder1000" for a timestamp of 1000.
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "c",
				"a", "t", "sign" }, new String[] { "ActCheckout",
				"CreateOrder", time + "",
				MD5.getMD5("ActCheckout" + "CreateOrder" + time + "") },
				POST_ORDER, true, false);
	}

	/**
	 * Builds the JSON by hand, for example
	 * {"uid":"..","token":"..","product":{"product_id":"P"},"traveler":[{..}],"mobile_code":""};
	 * uid and token appear only when logged in.
	 */
	private String buildParams(List<JoinerFriend> mList) {
		StringBuffer rootBuff = new StringBuffer("{");
		if (SharePrenceUtil.isLogin(mContext)) {
			UserEntity user = SharePrenceUtil.getUserEntity(this);
			rootBuff.append("\"uid\":\""
					+ user.getEntity_id() + "\",");
			rootBuff.append("\"token\":\""
					+ user.getSession() + "\",");
		}

		StringBuffer strBuff = new StringBuffer("\"product\":{");
		strBuff.append("\"product_id\":\"" + prouductID + "\"");
		strBuff.append("},");

		StringBuffer strBuff2 = new StringBuffer("\"traveler\":[");
		for (JoinerFriend temp : mList) {
			strBuff2.append(temp.getRravelJSONObject());
			strBuff2.append(",");
		}
		// Removes the trailing comma after the last traveler; this relies on the list never being
		// empty, which holds because commitOrder always adds the user.
		strBuff2.deleteCharAt(strBuff2.length() - 1);
		strBuff2.append("],");

		rootBuff.append(strBuff.toString());
		rootBuff.append(strBuff2);
		// JSONObject.quote escapes the typed code, so quotes or backslashes in it cannot break the
		// JSON.
		rootBuff.append("\"mobile_code\":"
				+ JSONObject.quote(mCodeEd.getText().toString().trim()));
		rootBuff.append("}");
		return rootBuff.toString().trim();
	}

	@OnClick(R.id.text_protocol)
	public void showProtocol(View v) {
		if (!CommonUtils.isEmpty(disclaimer)) {
			Intent in = new Intent(this, ActiveShowDetailActivity.class);
			in.putExtra("title_detail", "免责协议");
			in.putExtra("content_detail", disclaimer);
			startActivity(in);
		}
	}

	// 点击返回
	@OnClick(R.id.register_return)
	public void OnBack(View v) {
		finish();
	}

	/**
	 * Finds the row whose tag matches the clicked control and opens a gender picker that writes
	 * into that row's gender label.
	 */
	private View.OnClickListener selectSexListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer tag = (Integer) v.getTag();
			if (mFriendLayout != null && mFriendLayout.getChildCount() > 0) {
				for (int i = 0; i < mFriendLayout.getChildCount(); i++) {
					final View view = mFriendLayout.getChildAt(i);
					Integer viewTag = (Integer) view.getTag();
					// Tags are compared as Integer references, not with equals.
					if (tag == viewTag) {
						final TextView mSex = (TextView) view
								.findViewById(R.id.friend_sex);

						CustomGenderPickerDialog pickerDialog = new CustomGenderPickerDialog(
								ActiveBookActivity.this);
						pickerDialog.addPickerListener("确定",
								new PickerClickListener() {

									@Override
									public void doPickClick(String currentStr,
											int currentPosition) {
										mSex.setText(currentStr);
									}
								});
						pickerDialog.show();
					}
				}
			}

		}
	};

	/**
	 * Removes the row whose tag matches the delete control that was clicked.
	 */
	private View.OnClickListener deleteItemListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer tag = (Integer) v.getTag();
			if (mFriendLayout != null && mFriendLayout.getChildCount() > 0) {
				for (int i = 0; i < mFriendLayout.getChildCount(); i++) {
					View view = mFriendLayout.getChildAt(i);
					Integer viewTag = (Integer) view.getTag();
					if (tag == viewTag) {
						mFriendLayout.removeView(view);
					}
				}
			}
		}
	};

	// 获取验证码
	@OnClick(R.id.reg_getcode)
	public void doGetCode(View view) {
		// Ignored while a countdown is active; otherwise it sends the typed phone with the stored
		// uid and token, and the reply goes to onSuccess with GET_CODE.
		if (!mHoldCode) {
			UserEntity user = SharePrenceUtil.getUserEntity(this);
			long sys = System.currentTimeMillis();
			sendConnection(
					Constant.BASE_URL,
					new String[] { "c", "a", "t", "sign", "mobile", "uid",
							"token" },
					new String[] { "ActCheckout", "SendMobileCode", sys + "",
							ParamsUtil.getSign("ActCheckout", "SendMobileCode",
									sys), mPhoneNum.getText().toString(),
							user.getEntity_id(), user.getSession() }, GET_CODE,
					true);
		}
	}

	/**
	 * Counts down once per second, showing the seconds left on the get-code button and restoring
	 * the button when it finishes.
	 */
	private class WaitTimer extends CountDownTimer implements Serializable {

		private static final long serialVersionUID = 1L;

		private int wait = 0;

		/**
		 * The duration is in whole seconds, so WaitTimer(90) runs for 90000 ms with 1000 ms ticks.
		 */
		public WaitTimer(int second) {
			super(second * 1000L, 1000L);
			wait = second;
		}

		@Override
		public void onFinish() {
			mGetCode.setBackgroundResource(R.drawable.btn_register_selector);
			mHoldCode = false;
			mGetCode.setText("重新获取");
			this.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The counter is decremented before it is shown, so the first tick displays 89 when
			// the timer starts at 90.
			wait--;
			mGetCode.setText(wait + "秒");

		}

	}
}
