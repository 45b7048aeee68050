/*
 * Shows the outcome of an order payment and lets the user retry a failed one. onCreate reads the
 * order fields and an initial success flag from the launching Intent and renders them through
 * PayResultView. A retry posts a payment request, and onSuccess handles the reply in one of three
 * ways: it starts a wechat payment through PayActivity, runs the Alipay PayTask on a worker
 * thread, or hands off to PayWebviewActivity for a wap URL. The Alipay result comes back to the UI
 * thread through mHandler, which logs it to the server and redraws the page. Wechat results are
 * read in onResume from shared state on the PayActivity singleton.
 */
package com.nortarex.travel.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.DetailActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.order.view.PayResultView;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.weixin.PayActivity;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class PayResultActivity extends NetWorkActivity {
	/**
	 * Request and message codes. SDK_PAY_FLAG tags the Alipay result posted to mHandler; the
	 * others are the where values that onSuccess and onFailure switch on for each sendConnection
	 * call.
	 */
	private static final int SDK_PAY_FLAG = 2;
	private static final int REPEAT_PAY = 102;
	private static final int POST_LOG_SERVICE = 103;
	private static final int PAY_CREDIT_CARD = 104;
	@ViewInject(R.id.payresult_view)
	private PayResultView resultView;
	/**
	 * isFromList chooses the back target and is forwarded to the order detail screen; isSuccess
	 * starts from the Intent and is only set true by a successful Alipay or bank card retry.
	 */
	private boolean isFromList;
	private boolean isSuccess;
	private String orderID;
	private String mPayway;
	private String coupon = "";
	private String productName;
	private String productID;
	private String tripStart;
	private String totalPrice;
	/**
	 * A retry goes through bank card authorization only when this is non-empty and pay_way
	 * contains "bank".
	 */
	private String creditCardID;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				// The raw result is logged before any status check, so every outcome, including a
				// pending one, is reported.
				postLogToService((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// Status "9000" marks success: the flag is set, a pay.result broadcast goes out,
				// and the page redraws as successful.
				if (TextUtils.equals(resultStatus, "9000")) {
					isSuccess = true;
					Intent intent = new Intent("com.nortarex.travel.pay.result");
					sendBroadcast(intent);
					refreshUI(isSuccess, orderID, productName, tripStart, totalPrice);
				} else {
					// For "8000" only a toast appears and the page keeps its current state; any
					// other status redraws with isSuccess unchanged, so a failed retry still shows
					// failure.
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayResultActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						refreshUI(isSuccess, orderID, productName, tripStart, totalPrice);
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Sends the raw payment result string with the pay way and order id; the reply arrives under
	 * POST_LOG_SERVICE, which onSuccess has no case for, so it is ignored.
	 */
	protected void postLogToService(String obj) {
		setBodyParams(new String[] { "pay_way", "order_id", "payment_result" }, new String[] { mPayway, orderID, obj });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.mobilePay.callbackPayLog" }, POST_LOG_SERVICE, false, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		setText(true, "支付结果");
		setLeftIC(true, R.drawable.back_button);
		setRigthIC(true, R.drawable.v_service);
		// These keys, including "coupoin_code" and "is_form_list_page", must match exactly what
		// PayWebviewActivity.payReturn and other callers put in the Intent; a missing string extra
		// comes back as null.
		isFromList = getIntent().getBooleanExtra("is_form_list_page", false);
		isSuccess = getIntent().getBooleanExtra("is_success", false);
		orderID = getIntent().getStringExtra("order_id");
		mPayway = getIntent().getStringExtra("pay_way");
		coupon = getIntent().getStringExtra("coupoin_code");
		productName = getIntent().getStringExtra("productName");
		productID = getIntent().getStringExtra("product_id");
		tripStart = getIntent().getStringExtra("tripStart");
		totalPrice = getIntent().getStringExtra("totalPrice");
		creditCardID = getIntent().getStringExtra("credit_card_id");
		refreshUI(isSuccess, orderID, productName, tripStart, totalPrice);
		resultView.setOnCheckOrderListener(checkOrderListener);
		resultView.setOnRepeatPayListener(repeatPayListener);

	}

	/**
	 * The parameters shadow the fields, so onResume can render a state without changing isSuccess.
	 * Every call also logs a success or failure view event.
	 */
	private void refreshUI(boolean isSuccess, String orderID, String productName, String tripStart, String totalPrice) {
		resultView.setIsSucess(isSuccess);
		if (isSuccess) {
			NortarexStatistics.onEvent(context, "paysuccess_view");
		} else {
			NortarexStatistics.onEvent(context, "payfailure_view");
		}
		resultView.setOrder(orderID, productName, tripStart, totalPrice, isSuccess);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean isCache) {
		switch (where) {
		// Payment init reply: a "wechat" object takes priority, and the "alipay" object is read
		// only when it is absent. A null result or neither object leaves the page unchanged.
		case REPEAT_PAY:
			JSONObject wechat_object;
			if (result != null) {
				wechat_object = result.optJSONObject("wechat");
				if (wechat_object != null) {
					String prepayid = wechat_object.optString("prepayid");
					String appId = wechat_object.optString("appid");
					String partnerId = wechat_object.optString("partnerid");
					String packageValue = wechat_object.optString("package");
					String nonceStr = wechat_object.optString("noncestr");
					String timeStamp = wechat_object.optString("timestamp");
					String sign = wechat_object.optString("sign");
					// The signed fields go straight to PayActivity; the outcome comes back through
					// onResume, not through mHandler.
					PayActivity.getInstance().wxfPay(this, prepayid, appId, partnerId, packageValue, nonceStr, timeStamp, sign);
				} else {
					JSONObject object = result.optJSONObject("alipay");
					if (object != null) {
						final String app_url = object.optString("alipay_app_url");
						final String wap_url = object.optString("alipay_wap_url");
						// The app URL is used only when CommonUtils.isAvilible reports the Alipay
						// app package; otherwise a non-empty wap URL opens the web flow, and if
						// neither applies nothing happens.
						if (!CommonUtils.isEmpty(app_url) && CommonUtils.isAvilible(this, "com.eg.android.AlipayGphone")) {
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									// PayTask.pay blocks until the payment finishes, which is why
									// it runs on its own thread and posts its result string back
									// under SDK_PAY_FLAG.
									PayTask alipay = new PayTask(PayResultActivity.this);
									String resultPay = alipay.pay(app_url);
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = resultPay;
									mHandler.sendMessage(msg);
								}
							};
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						} else if (!CommonUtils.isEmpty(wap_url)) {
							// All order fields are forwarded so PayWebviewActivity can open a new
							// PayResultActivity when the page reports back; this instance then
							// finishes.
							Intent intent = new Intent(PayResultActivity.this, PayWebviewActivity.class);
							intent.putExtra(PayWebviewActivity.URL_STRING, wap_url);
							intent.putExtra("order_id", orderID);
							intent.putExtra("coupoin_code", coupon);
							intent.putExtra("pay_way", mPayway);
							intent.putExtra("tripStart", tripStart);
							intent.putExtra("productName", productName);
							intent.putExtra("totalPrice", totalPrice);
							intent.putExtra("product_id", productID);
							startActivity(intent);
							finish();
						}
					}
				}
			}
			break;
		case PAY_CREDIT_CARD:
			// Any successful bank card authorization reply counts as paid; the result body is not
			// inspected.
			isSuccess = true;
			Intent intent = new Intent("com.nortarex.travel.pay.result");
			sendBroadcast(intent);
			refreshUI(isSuccess, orderID, productName, tripStart, totalPrice);
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		// Errors only show a toast, whichever request failed; the page state is not changed.
		if (!CommonUtils.isEmpty(result)) {
			ToastUtil.show(this, result);
		}
	}

	@OnClick({ R.id.back_isleft, R.id.title_btn_left })
	public void onBack(View view) {
		// Returns to the order list when opened from it, otherwise to the product detail screen,
		// then closes this page.
		if (isFromList) {
			NortarexApplication.getInstance().backActivity(OrderListAct.class, mContext);
		} else {
			NortarexApplication.getInstance().backActivity(DetailActivity.class, mContext);
		}
		finish();
	}

	private PayResultView.OnCheckOrderListener checkOrderListener = new PayResultView.OnCheckOrderListener() {

		public void checkOrder() {
			// Passes isSuccess as is_show_price_detail and closes this page before logging the
			// success or failure click event.
			Intent intent = new Intent(PayResultActivity.this, OrderDetailNewActivity.class);
			intent.putExtra("order_id", orderID);
			intent.putExtra("product_id", productID);
			intent.putExtra("is_show_price_detail", isSuccess);
			intent.putExtra("is_form_list_page", isFromList);
			startActivity(intent);
			finish();
			if (isSuccess) {
				NortarexStatistics.onEvent(context, "paysuccess_checkorder_click");
			} else {
				NortarexStatistics.onEvent(context, "payfailure_checkorder_click");
			}
		}
	};

	private PayResultView.OnRepeatPayOrderListener repeatPayListener = new PayResultView.OnRepeatPayOrderListener() {

		public void repeatPay() {
			// A retry needs both pay way and order id; without them no request is sent, though the
			// click event is still logged.
			if (!CommonUtils.isEmpty(mPayway) && !CommonUtils.isEmpty(orderID)) {
				UserEntity mUserEntity = SharePrenceUtil.getUserEntity(PayResultActivity.this);
				// A "bank" pay way with a stored card goes to card authorization
				// (PAY_CREDIT_CARD). Everything else re-initializes payment and sends is_use_app
				// as "1" or "0", depending on whether the Alipay app is installed.
				if (mPayway.contains("bank") && !CommonUtils.isEmpty(creditCardID)) {
					setBodyParams(new String[] { "session", "order_id", "card_id", "coupon" }, new String[] { mUserEntity.getSession(), orderID,
							creditCardID, coupon });
					sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.mobilePay.preBankCardAuth" },
							PAY_CREDIT_CARD, true, false);
				} else {
					setBodyParams(new String[] { "session", "order_id", "pay_way", "coupon", "is_use_app" },
							new String[] { mUserEntity.getSession(), orderID, mPayway, coupon,
									CommonUtils.isAvilible(PayResultActivity.this, "com.eg.android.AlipayGphone") ? "1" : "0" });
					sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.mobilePay.paymentInit" }, REPEAT_PAY, true,
							false);
				}
			}
			NortarexStatistics.onEvent(context, "payfailure_repay_click");

		}
	};

	@OnClick({ R.id.right_isleft, R.id.title_iv_rigth })
	public void onCall(View view) {
		CommonUtils.callNumber(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same navigation as onBack; the key event is still passed to super afterwards.
			if (isFromList) {
				NortarexApplication.getInstance().backActivity(OrderListAct.class, mContext);
			} else {
				NortarexApplication.getInstance().backActivity(DetailActivity.class, mContext);
			}
			finish();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// is_weixin and code are shared state on the PayActivity singleton, read when this page
		// returns to the foreground after a wechat payment. Code 0 redraws as success, -1 as
		// failure, and any other value leaves the page as it is. Only the view changes, not the
		// isSuccess field, and clearing the flag makes the result apply once.
		if (PayActivity.getInstance().is_weixin) {
			switch (PayActivity.getInstance().code) {
			case -1:
				refreshUI(false, orderID, productName, tripStart, totalPrice);

				break;
			case 0:
				refreshUI(true, orderID, productName, tripStart, totalPrice);
				break;
			}
			PayActivity.getInstance().is_weixin = false;

		}
	}
}
