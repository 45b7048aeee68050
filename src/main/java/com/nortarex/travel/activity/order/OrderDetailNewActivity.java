/*
 * Shows one order fetched from the server and lets the user pay for it with WeChat, Alipay or a
 * bank card. onCreate reads the order id and display mode from the intent, wires the bottom bar,
 * pay-method list and price popup, then posts the order view request. Replies come back to
 * onSuccess and onFailure, which branch on the request code given to sendConnection. Paying goes
 * through commitPay, and its reply picks the route; each route ends in gotoPayResult or another
 * pay screen that gets the same extras. The fields orderID, coupon, mPayway, totalPrice, tripStart
 * and productName are shared by the detail reply, the pay flow and every outgoing intent, and
 * configs stays null until the detail reply arrives, so the pay listeners do nothing before it.
 */
package com.nortarex.travel.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.EvalActivity;
import com.nortarex.travel.activity.ForWardActivity;
import com.nortarex.travel.activity.bankcard.CreditCardPayActivity;
import com.nortarex.travel.activity.product.DetailActivity;
import com.nortarex.travel.activity.product.ProductCommentListActivity;
import com.nortarex.travel.activity.push.OrderMsgListActivity;
import com.nortarex.travel.activity.user.MyPlanDetailActivity;
import com.nortarex.travel.bankcard.bean.CreditCard;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.customview.CustomDialog.DialogListener;
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.entity.product.Contact;
import com.nortarex.travel.entity.product.Traveller;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.entity.user.VouchersDetail;
import com.nortarex.travel.order.adapter.OrderTravellerListAdapter;
import com.nortarex.travel.order.adapter.PaywayListAdapter;
import com.nortarex.travel.order.adapter.PriceDetailAdapter;
import com.nortarex.travel.order.bean.OrderDetailEntity;
import com.nortarex.travel.order.bean.OrderGoods;
import com.nortarex.travel.order.bean.PayConfig;
import com.nortarex.travel.order.jsonparse.OrderDetailParse;
import com.nortarex.travel.order.view.ContactMsgView;
import com.nortarex.travel.order.view.OrderBottomView;
import com.nortarex.travel.order.view.OrderDetailView;
import com.nortarex.travel.order.view.PayTypeView;
import com.nortarex.travel.order.view.TotalPriceDetailView;
import com.nortarex.travel.order.view.TravellerMsgView;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.weixin.PayActivity;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request sets its body with setBodyParams and then calls sendConnection with one of the
 * codes below, and onSuccess and onFailure receive that code as where.
 */
public class OrderDetailNewActivity extends NetWorkActivity {
	/**
	 * Pay options from the detail reply; the pay listeners use the entries whose is_default is
	 * "1", and payListener rewrites those flags when the user taps a row.
	 */
	private List<PayConfig> configs;
	private OrderTravellerListAdapter travellerListAdapter;
	private PriceDetailAdapter detailAdapter;
	private OrderDetailEntity orderDetailEntity;
	private CustomDialog dialog;
	private String orderID;
	private String productID;
	/**
	 * Coupon code sent with paymentInit and put into every result intent; it stays empty unless
	 * refreshCouponUI or commitPay sets it.
	 */
	private String coupon = "";
	/**
	 * Set once the order arrives with a coupon that has a face value; after that addCoupon does
	 * nothing and the card route leaves the coupon extra out.
	 */
	private boolean isAlreadyCounpon;
	private PaywayListAdapter listAdapter;
	private CustomListView payListView;
	/**
	 * True switches to the read-only layout: pay section and bottom bar hidden, price detail view
	 * shown in their place.
	 */
	private boolean isShowPriceDetail;
	/**
	 * Voucher returned by VoucherListActivity; commitPay prefers its coupon code over the one in
	 * coupon.
	 */
	private VouchersDetail detail;
	@ViewInject(R.id.voucher_price)
	private TextView mVouchPrice;
	@ViewInject(R.id.all_view)
	private View mAllView;
	private CustomListView mPriceList;
	private PopupWindow mPopView;
	/**
	 * True when opened from the list or through the "paramer" extra; then back finishes at once
	 * instead of asking to confirm.
	 */
	private boolean isFromList;
	/**
	 * pay_way of the chosen config, set just before commitPay and reused by the pay log and the
	 * result intents.
	 */
	private String mPayway;
	/**
	 * Grand total as the server sent it; setCouponMoney parses it with Integer.parseInt, so it
	 * must hold a whole number.
	 */
	private String totalPrice;
	private String tripStart;
	private String productName;
	/**
	 * Extra keys shared with the screens this activity starts and with PayResultActivity.
	 */
	public static final String ORDER_ID = "order_id";
	public static final String PRODUCT_ID = "product_id";
	public static final String UNREAD_SERVICE_NUM = "unread_service_num";
	public static final String PAY_WAY = "pay_way";
	public static final String COUPOIN_CODE = "coupoin_code";
	public static final String IS_SUCCESS = "is_success";
	public static final String IS_SHOW_PRICE_DETAIL = "is_show_price_detail";
	public static final String IS_FORM_LIST_PAGE = "is_form_list_page";
	public static final String TRIP_START = "tripStart";
	public static final String TOTAL_PRICE = "totalPrice";
	public static final String PRODUCT_NAME = "productName";
	public static final String WXPAY_RESULT = "WXPAY_RESULT";// 微信支付
	@ViewInject(R.id.unreand_view)
	private ImageView mUnreadView;
	@ViewInject(R.id.orderbottom_view)
	private OrderBottomView orderBottomView;
	@ViewInject(R.id.ordertail_view)
	private OrderDetailView orderDetailView;
	@ViewInject(R.id.contact_view)
	private ContactMsgView contactMsgView;
	@ViewInject(R.id.traveller_view)
	private TravellerMsgView travellerMsgView;
	@ViewInject(R.id.paytype_view)
	private PayTypeView payTypeView;
	@ViewInject(R.id.pay_layout)
	private LinearLayout payLayout;
	@ViewInject(R.id.pricedetail_view)
	private TotalPriceDetailView priceDetailView;
	@ViewInject(R.id.commentLayout)
	private RelativeLayout commentLayout;
	@ViewInject(R.id.comment_status)
	private TextView commentStatus;
	/**
	 * Message.what used by the Alipay worker thread when it posts its result to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Request codes passed to sendConnection; ADD_VOUCHER_REQUESTCODE is used with
	 * startActivityForResult instead.
	 */
	private static final int ORDER_DETAIL_REQUEST = 5005;
	private static final int ADD_VOUCHER_REQUESTCODE = 5006;
	private static final int PAY_REQUEST = 5007;
	private static final int POST_LOG_SERVICE = 5008; // 支付结果日志
	private static final int WX_POST_LOG_SERVICE = 509; // 微信支付回调
	@ViewInject(R.id.travel_layout)
	private RelativeLayout mTripLayout;
	@ViewInject(R.id.service_layout)
	private RelativeLayout mServiceLayout;
	@ViewInject(R.id.voucher_layout)
	private RelativeLayout mVouchLayout;
	@ViewInject(R.id.voucher_price)
	private TextView mVoucherView;
	private OrderGoods goods;
	/**
	 * Arrow image remembered when the price popup opens so hidePopwindow can turn it back down;
	 * null until the popup is first shown.
	 */
	private ImageView mBottomImageView;

	/**
	 * Filled from the wechat object of the pay reply, then sent by wxpostLogToService when
	 * onResume sees a successful WeChat return.
	 */
	private String out_trade_no; // 微信支付的订单号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_new);
		setText(true, "订单详情");
		setLeftIC(true, R.drawable.back_button);
		setRigthIC(true, R.drawable.v_service);
		// The order id may also arrive as the "paramer" extra; that entry counts as coming from
		// the list.
		orderID = getIntent().getStringExtra(ORDER_ID);
		productID = getIntent().getStringExtra(PRODUCT_ID);
		isShowPriceDetail = getIntent().getBooleanExtra(IS_SHOW_PRICE_DETAIL,
				false);
		isFromList = getIntent().getBooleanExtra(IS_FORM_LIST_PAGE, false);
		if (TextUtils.isEmpty(orderID)) {
			String param = getIntent().getStringExtra("paramer");
			if (!TextUtils.isEmpty(param)) {
				this.orderID = param;
				isFromList = true;
			}
		}
		// The price popup is built once here and only shown or dismissed later; being
		// non-focusable, it leaves the back key to onKeyDown.
		View viewShare = LayoutInflater.from(this).inflate(
				R.layout.bottom_sliding_view, null);
		mPopView = new PopupWindow(viewShare, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopView.setAnimationStyle(R.style.MyPopwindow_anim_style);
		mPopView.update();
		mPopView.setOutsideTouchable(true);
		mPopView.setFocusable(false);
		mPopView.setTouchable(true); // 设置popupwindow可点击
		mPriceList = (CustomListView) viewShare.findViewById(R.id.price_detail);
		orderBottomView.setOnNextStepListener(nextStepListener);
		orderBottomView.setPriceLayoutListener(showPriceListener);
		orderDetailView.setOnPayOrderListener(payOrderListener);
		travellerListAdapter = new OrderTravellerListAdapter(this);
		travellerMsgView.setAdapter(travellerListAdapter, true);
		contactMsgView.setLineShow(true);
		listAdapter = new PaywayListAdapter(context);
		payListView = payTypeView.getCustomListView();
		payListView.setAdapter(listAdapter);
		payListView.setOnItemClickListener(payListener);
		mVouchLayout.setVisibility(View.GONE); // 统一隐藏优惠券
		// Both branches pass the same flag to isShowPayButton, so the order header learns which
		// layout is active.
		if (isShowPriceDetail) {
			payLayout.setVisibility(View.GONE);
			orderBottomView.setVisibility(View.GONE);
			orderBottomView.setArrImageView(false);
			priceDetailView.setVisibility(View.VISIBLE);
			orderDetailView.isShowPayButton(isShowPriceDetail);
		} else {
			payLayout.setVisibility(View.VISIBLE);
			orderBottomView.setVisibility(View.VISIBLE);
			orderBottomView.setArrImageView(true);
			priceDetailView.setVisibility(View.GONE);
			orderDetailView.isShowPayButton(isShowPriceDetail);
		}
		detailAdapter = new PriceDetailAdapter(this);
		mPriceList.setAdapter(detailAdapter);
		initDialog();
		// Everything shown below the header waits on this reply, handled in the
		// ORDER_DETAIL_REQUEST branch of onSuccess.
		requestOrderDetail(orderID);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NortarexStatistics.onEvent(context, "orderdetails_view");
		// The shared is_weixin flag is cleared first so one WeChat return is handled once; code 0
		// asks the server to confirm the trade, and -1 or any other code goes straight to the
		// failed result screen.
		if (PayActivity.getInstance().is_weixin) {
			PayActivity.getInstance().is_weixin = false;
			switch (PayActivity.getInstance().code) {
			case -1:
				gotoPayResult(false);
				break;
			case 0:// 支付成功
				wxpostLogToService(out_trade_no);
				break;
			default:
				gotoPayResult(false);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Confirmation shown on back when the page was not opened from the list; leave returns to
	 * DetailActivity through backActivity and finishes, cancel only logs an event.
	 */
	private void initDialog() {
		dialog = new CustomDialog(this);
		dialog.setModel(2);
		dialog.setMessage("您确认离开？");
		dialog.setLeftBtnListener("取消", new DialogListener() {

			@Override
			public void doClickButton(Button btn, CustomDialog dialog) {
				NortarexStatistics.onEvent(context,
						"payselection_backprompt_cancel_click");
			}
		});
		dialog.setRightBtnListener("离开", new DialogListener() {

			@Override
			public void doClickButton(Button btn, CustomDialog dialog) {
				NortarexStatistics.onEvent(context,
						"payselection_backprompt_leave_click");
				NortarexApplication.getInstance().backActivity(
						DetailActivity.class, mContext);
				finish();
			}
		});
	}

	/**
	 * Sends the raw Alipay result string with the pay way and order id; onSuccess has no case for
	 * POST_LOG_SERVICE, so the reply changes nothing on screen.
	 */
	protected void postLogToService(String obj) {
		setBodyParams(new String[] { PAY_WAY, "order_id", "payment_result" },
				new String[] { mPayway, orderID, obj });
		sendConnection(HttpMethod.POST, Constant.BASE_URL, new String[] { "method" },
				new String[] { "ranger.mobilePay.callbackPayLog" },
				POST_LOG_SERVICE, false, false);
	}

	/**
	 * Uses the stored user session and asks for all fields; the API version is set to 2.0 before
	 * sending.
	 */
	private void requestOrderDetail(String orderid) {
		UserEntity mUserEntity = SharePrenceUtil
				.getUserEntity(OrderDetailNewActivity.this);
		setBodyParams(new String[] { "session", "order_id", "fields" },
				new String[] { mUserEntity.getSession(), orderid, "all" });
		this.setVersion("2.0");
		sendConnection(HttpMethod.POST, Constant.BASE_URL, new String[] { "method" },
				new String[] { "ranger.order.view" }, ORDER_DETAIL_REQUEST,
				true, false);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		boolean isSuccess;
		switch (where) {
		case WX_POST_LOG_SERVICE: // 微信的回调函数
			// Only status 1 counts as paid; a missing status reads as 0 and opens the failed
			// result.
			isSuccess = result.optInt("status") == 1;
			gotoPayResult(isSuccess);
			break;
		case ORDER_DETAIL_REQUEST:
			OrderDetailParse detailParse = new OrderDetailParse(result);
			if (detailParse != null) {
				orderDetailEntity = detailParse.getOrderDetailEntity();
				Contact contact = orderDetailEntity.getContact();
				contactMsgView.setContact(contact);
				ArrayList<Traveller> travellers = orderDetailEntity
						.getTravellers();
				travellerListAdapter.setTraveller(travellers);
				orderDetailView.setOrderMsg(orderDetailEntity,
						isShowPriceDetail);
				goods = orderDetailEntity.getGoods();
				if (goods != null) {
					productName = goods.getProduct_name();
					// Missing quantities default to "0", so 2 adults and no child field gives
					// 成人2人，儿童0人.
					String adultNumString = "0";
					if (!CommonUtils.isEmpty(goods.getAdult_qty())) {
						adultNumString = goods.getAdult_qty();
					}
					String childNumString = "0";
					if (!CommonUtils.isEmpty(goods.getChild_qty())) {
						childNumString = goods.getChild_qty();
					}
					travellerMsgView.setTravellerMsg("成人" + adultNumString
							+ "人，儿童" + childNumString + "人");
				}
				totalPrice = orderDetailEntity.getGrand_total();
				tripStart = orderDetailEntity.getTrip_start();
				// The read-only layout fills the price detail view; the pay layout puts the total
				// in the bottom bar and the line items into the popup list.
				if (isShowPriceDetail) {
					priceDetailView.setPriceDetail(orderDetailEntity
							.getSubProducts());
					priceDetailView.setPrice(totalPrice);
				} else {
					orderBottomView.setTotalPrice(totalPrice);
					detailAdapter.setData(orderDetailEntity.getSubProducts());
				}
				// The service row appears only when the order has messages, and its unread dot
				// only when some push messages are unread.
				if (orderDetailEntity != null
						&& orderDetailEntity.getMsgNum() > 0) {
					mServiceLayout.setVisibility(View.VISIBLE);
					if (orderDetailEntity.getUnread_push_msg_num() > 0) {
						mUnreadView.setVisibility(View.VISIBLE);
					} else {
						mUnreadView.setVisibility(View.INVISIBLE);
					}
				} else {
					mServiceLayout.setVisibility(View.GONE);
				}
				// The trip row shows only when have_trip_info is exactly "1"; empty or any other
				// value hides it.
				if (!CommonUtils.isEmpty(orderDetailEntity.getHave_trip_info())) {
					if (orderDetailEntity.getHave_trip_info().equals("1")) {
						mTripLayout.setVisibility(View.VISIBLE);
					} else {
						mTripLayout.setVisibility(View.GONE);
					}
				} else {
					mTripLayout.setVisibility(View.GONE);
				}

				// The comment row shows when the order is already commented or comment_action is
				// 1.
				if (orderDetailEntity.getIs_comment() == 1) { // 已评价
					commentLayout.setVisibility(View.VISIBLE);
				} else { // 1 条件允许
					if (orderDetailEntity.getComment_action() == 1) {
						commentLayout.setVisibility(View.VISIBLE);
					} else {
						commentLayout.setVisibility(View.GONE);
					}
				}
				// Only is_comment 0 reads 待评价; any other value shows 已评价.
				commentStatus.setText(orderDetailEntity.getIs_comment() == 0 ? "待评价"
						: "已评价");
				configs = orderDetailEntity.getPayConfig();
				if (configs != null && configs.size() > 0) {
					// One statistics event is logged for each config whose name contains 信用卡, so
					// two card options log it twice.
					for (int i = 0; i < configs.size(); i++) {
						if (configs.get(i).getPay_name().contains("信用卡")) {
							NortarexStatistics.onEvent(context,
									"creditpay_time");
						}
					}
				}
				listAdapter.setData(configs);
				// Runs after the total is set, since the coupon display depends on the order
				// reply.
				refreshCouponUI(orderDetailEntity); // 刷新优惠券
			}
			break;
		// The reply carries a wechat object, an alipay object, or neither, which selects the bank
		// card route.
		case PAY_REQUEST:
			if (result != null) {
				JSONObject wechat_object = result.optJSONObject("wechat");
				if (wechat_object != null) {
					String prepayid = wechat_object.optString("prepayid");
					String openPartnerId = wechat_object.optString("appid");
					String partnerId = wechat_object.optString("partnerid");
					String openPackageValue = wechat_object
							.optString("package");
					String openNonceStr = wechat_object.optString("noncestr");
					String openTimeStamp = wechat_object.optString("timestamp");
					String sign = wechat_object.optString("sign");
					out_trade_no = wechat_object.optString("out_trade_no");
					// Hands the signed fields to the WeChat client; the outcome returns later
					// through onResume.
					PayActivity.getInstance().wxfPay(this, prepayid,
							openPartnerId, partnerId, openPackageValue,
							openNonceStr, openTimeStamp, sign);
				} else {
					JSONObject object = result.optJSONObject("alipay");
					if (object != null) {
						String pay_success = object.optString("pay_success");
						// pay_success "1" goes straight to the success result without opening
						// Alipay.
						if (!CommonUtils.isEmpty(pay_success)
								&& pay_success.equals("1")) {
							gotoPayResult(true);
						} else {
							final String app_url = object
									.optString("alipay_app_url");
							String wap_url = object.optString("alipay_wap_url");
							// The app route needs a non-empty app URL and the installed package;
							// PayTask.pay blocks, so it runs on a new thread and posts its result
							// to mHandler for the main thread.
							if (!CommonUtils.isEmpty(app_url)
									&& CommonUtils
											.isAvilible(this,
													"com.eg.android.AlipayGphone")) {
								Runnable payRunnable = new Runnable() {

									@Override
									public void run() {
										// 构造PayTask 对象
										PayTask alipay = new PayTask(
												OrderDetailNewActivity.this);
										// 调用支付接口，获取支付结果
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
								Intent intent = new Intent(this,
										PayWebviewActivity.class);
								intent.putExtra("url_string", wap_url);
								intent.putExtra(ORDER_ID, orderID); // 订单号
								intent.putExtra(COUPOIN_CODE, coupon);
								intent.putExtra(PAY_WAY, mPayway);
								intent.putExtra(TRIP_START, tripStart);
								intent.putExtra(PRODUCT_NAME, productName);
								intent.putExtra(TOTAL_PRICE, totalPrice);
								intent.putExtra(PRODUCT_ID, productID);
								intent.putExtra(IS_FORM_LIST_PAGE, isFromList);
								startActivity(intent);
							}
						}
					} else { // 信用卡直接请求
						// The card screen opens only when bankCard is present; null entries are
						// skipped, and an empty array still opens it with an empty list.
						JSONArray arrayCard = result.optJSONArray("bankCard");
						ArrayList<CreditCard> cards = new ArrayList<CreditCard>();
						if (arrayCard != null) {
							if (arrayCard.length() > 0) {
								CreditCard card;
								JSONObject objectCard;
								for (int i = 0; i < arrayCard.length(); i++) {
									objectCard = arrayCard.optJSONObject(i);
									if (objectCard != null) {
										card = new CreditCard(objectCard);
										cards.add(card);
									}
								}
							}
							Intent intent = new Intent(this,
									CreditCardPayActivity.class);
							intent.putParcelableArrayListExtra("card_list",
									cards);
							intent.putExtra(ORDER_ID, orderID);
							if (!isAlreadyCounpon) { // 带过来的优惠券产品只能使用。
								intent.putExtra(COUPOIN_CODE, coupon);
							}
							intent.putExtra(PAY_WAY, mPayway);
							intent.putExtra(TRIP_START, tripStart);
							intent.putExtra(PRODUCT_NAME, productName);
							intent.putExtra(IS_FORM_LIST_PAGE, isFromList);
							intent.putExtra("showPrice",
									orderBottomView.getPrice()); // 预定的时候填写的价格
							intent.putExtra(TOTAL_PRICE, totalPrice);
							intent.putExtra(PRODUCT_ID, productID);
							startActivity(intent);
						}
					}
					// Logged for the Alipay and card replies only, since the WeChat branch is
					// outside this block.
					NortarexStatistics.onEvent(context,
							"payselection_next_click_success");
				}
			}
			break;
		}
	}

	/**
	 * When the order carries a coupon with a face value, the coupon is locked in, its code kept
	 * for commitPay, and the value shown; the face value must be an integer string for parseInt.
	 */
	private void refreshCouponUI(OrderDetailEntity orderDetailEntity) {
		if (orderDetailEntity != null && orderDetailEntity.getCoupon() != null
				&& !CommonUtils.isEmpty(orderDetailEntity.getCoupon().getFace_value())) {
			isAlreadyCounpon = true;
			coupon = orderDetailEntity.getCoupon().getCoupon_code();
			mVoucherView.setText("￥ "
					+ Integer.parseInt(orderDetailEntity.getCoupon()
					.getFace_value()));
			if (orderDetailEntity == null
					|| orderDetailEntity.getCoupon() == null
					|| CommonUtils.isEmpty(orderDetailEntity.getCoupon()
							.getFace_value())) {
				setCouponMoney(orderDetailEntity.getCoupon()
						.getFace_value());
			}
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		if (!CommonUtils.isEmpty(result)) {
			ToastUtil.show(this, result);
		}
		switch (where) {
		case ORDER_DETAIL_REQUEST:
			NortarexStatistics.onEvent(context, "submitfailure_back_click");
			break;
		case WX_POST_LOG_SERVICE: // 微信支付回调函数
			gotoPayResult(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the main thread with the activity, so Alipay results from the worker thread are
	 * handled there; every result is logged first, and the pending status keeps the user on this
	 * page.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				postLogToService((String) msg.obj); // 只需要记录，不管结果怎样
				String resultStatus = resultObj.resultStatus;
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					gotoPayResult(true);
					NortarexStatistics.onEvent(context,
							"orderfillingview_submit_click_success");
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 判断resultStatus 为“8000”则代表支付结果还在等待确认
					Toast.makeText(OrderDetailNewActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					gotoPayResult(false);
				}
				break;
			}
			}
		}
	};

	@OnClick(R.id.unrelease_layout)
	public void showProdutDesc(View view) {
		if (goods != null
				&& !CommonUtils.isEmpty(goods.getProduct_scheme_action())) {
			Intent productIntent = new Intent(this, ForWardActivity.class);
			productIntent.setData(Uri.parse(goods.getProduct_scheme_action()));
			startActivity(productIntent);
		}
	}

	@OnClick(R.id.travel_layout)
	public void onTravel(View view) {
		Intent planeIntent = new Intent(this, MyPlanDetailActivity.class);
		planeIntent.putExtra(PRODUCT_ID, productID);
		Log.i("orderdetainew", "productID；" + productID + "orderID;" + orderID);
		startActivity(planeIntent);
		NortarexStatistics.onEvent(context, "orderdetails_route_click");
	}

	@OnClick(R.id.service_layout)
	public void onServiceList(View view) {
		NortarexStatistics.onEvent(context, "orderdetails_servicemsg_click");
		mUnreadView.setVisibility(View.INVISIBLE);
		Intent planeIntent = new Intent(this, OrderMsgListActivity.class);
		planeIntent.putExtra("orderId", orderID);
		startActivity(planeIntent);
	}

	/**
	 * Calls commitPay for each config marked "1" and logs a card selection when its pay_way
	 * contains "bank"; otherwise it matches nextStepListener.
	 */
	private OrderDetailView.OnPayOrderListener payOrderListener = new OrderDetailView.OnPayOrderListener() {

		@Override
		public void payOrder() {
			if (configs != null && configs.size() > 0) {
				for (int i = 0; i < configs.size(); i++) {
					if (configs.get(i).getIs_default().equals("1")) {
						PayConfig mPayConfig = configs.get(i);
						if (mPayConfig != null) {
							mPayway = mPayConfig.getPay_way();
							if (mPayway.contains("bank")) { // 信用卡支付统计选择
								NortarexStatistics.onEvent(context,
										"creditpay_select_times");
							}
							commitPay(PAY_REQUEST, mPayway, orderID);
						} else {
							ToastUtil.show(OrderDetailNewActivity.this,
									"请选择一种支付方式");
						}
					}
				}
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADD_VOUCHER_REQUESTCODE:
			if (resultCode == RESULT_OK && data != null) {
				detail = data.getParcelableExtra("voucher_item_string");
				if (detail != null &&  !CommonUtils.isEmpty(detail.getFace_value())) {
					String money = detail.getFace_value();
					mVoucherView.setText("￥ " + Integer.parseInt(money));
					setCouponMoney(money);
				}
			}
			break;
		}
	}

	/**
	 * 选择支付方式
	 */
	private OnItemClickListener payListener = new OnItemClickListener() {

		// Clears every is_default, then sets "1" on each entry whose pay_name equals the tapped
		// one and redraws; tapping B in [A:"1", B:"0"] gives [A:"0", B:"1"].
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PayConfig config = (PayConfig) listAdapter.getItem(position);
			List<PayConfig> list = listAdapter.getList();
			if (config != null && list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIs_default("0");
				}
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getPay_name().equals(config.getPay_name())) {
						list.get(i).setIs_default("1");
					}
				}
				configs = list;
				listAdapter.setData(configs);
			}
		}
	};
	/**
	 * Toggles the price popup; opening shows the mAllView overlay, flips the arrow up and places
	 * the popup at the bottom, lifted 45dp converted to pixels.
	 */
	private OrderBottomView.OnPriceLayoutListener showPriceListener = new OrderBottomView.OnPriceLayoutListener() {

		@Override
		public void priceLayout(ImageView mImageView) {
			if (mPopView.isShowing()) {
				mImageView.setBackgroundResource(R.drawable.dd_down);
				hidePopwindow();
			} else {
				mBottomImageView = mImageView;
				mAllView.setVisibility(View.VISIBLE);
				mImageView.setBackgroundResource(R.drawable.dd_up);
				mPopView.showAtLocation(
						(TextView) findViewById(R.id.total_price),
						Gravity.BOTTOM, 0, CommonUtils.dip2px(
								OrderDetailNewActivity.this, 45));
			}
		}
	};

	@OnClick(R.id.commentLayout)
	public void addComment(View view) {
		if (orderDetailEntity != null) {
			if (orderDetailEntity.getIs_comment() == 0) {
				OrderGoods goods = orderDetailEntity.getGoods();
				Intent intent = new Intent(mContext, EvalActivity.class);
				intent.putExtra("resource",
						"com.nortarex.travel.activity.order.OrderDetailNewActivity"); // 统计入口
				intent.putExtra("productId", orderDetailEntity.getProduct_id());
				intent.putExtra("orderId", orderDetailEntity.getOrder_id());
				intent.putExtra("productName", goods.getProduct_name());
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext,
						ProductCommentListActivity.class);
				intent.putExtra("order_id", orderDetailEntity.getOrder_id());
				startActivity(intent);
			}
			NortarexStatistics.onEvent(this, "orderdetails_evaluate_click");
		}
	}

	/**
	 * With a total of "200", a coupon of "30" gives "170", while "300" or "200" gives "0", so the
	 * shown total never goes below zero.
	 */
	private void setCouponMoney(String money) {
		if (Integer.parseInt(money) < Integer.parseInt(totalPrice)) {
			orderBottomView
					.setTotalPrice(""
							+ (Integer.parseInt(totalPrice) - Integer
									.parseInt(money)));
		} else
			orderBottomView.setTotalPrice("0");
	}

	@OnClick(R.id.add_coupon)
	public void addCoupon(View view) {
		// The current voucher is passed so the list can show the choice; the pick comes back
		// through onActivityResult.
		if (!isAlreadyCounpon) { // 带过来的优惠券只能使用，无需再次选择
			Intent intent = new Intent(this, VoucherListActivity.class);
			intent.putExtra("voucher_item_string", detail);
			intent.putExtra(ORDER_ID, orderID);
			startActivityForResult(intent, ADD_VOUCHER_REQUESTCODE);
			NortarexStatistics.onEvent(context,
					"orderfillingview_coupon_click");
		}
	}

	/**
	 * Same selection and commitPay as payOrderListener, without the card statistics event.
	 */
	private OrderBottomView.OnNextStepListener nextStepListener = new OrderBottomView.OnNextStepListener() {

		@Override
		public void nextStep() {
			if (configs != null && configs.size() > 0) {
				for (int i = 0; i < configs.size(); i++) {
					if (configs.get(i).getIs_default().equals("1")) {
						PayConfig mPayConfig = configs.get(i);
						if (mPayConfig != null) {
							mPayway = mPayConfig.getPay_way();
							commitPay(PAY_REQUEST, mPayway, orderID);
						} else {
							ToastUtil.show(OrderDetailNewActivity.this,
									"请选择一种支付方式");
						}
					}
				}
			}
		}
	};

	/**
	 * Acts only while the popup is showing, which also means mBottomImageView was set when it
	 * opened.
	 */
	private void hidePopwindow() {
		if (mPopView != null && mPopView.isShowing()) {
			mPopView.dismiss();
			mAllView.setVisibility(View.GONE);
			mBottomImageView.setBackgroundResource(R.drawable.dd_down);
		}
	}

	@OnClick(R.id.all_view)
	public void hiddleView(View view) {
		hidePopwindow();
	}

	@OnClick({ R.id.ll_back, R.id.title_btn_left })
	public void onBack(View view) {
		if (!isFromList) {
			NortarexStatistics.onEvent(context, "payselection_back_click");
			if (dialog != null) {
				dialog.show();
			}
		} else {
			NortarexStatistics.onEvent(context, "orderdetails_back_click");
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (mPopView.isShowing()) {
				hidePopwindow();
				return true;
			} else {
				if (!isFromList) {
					if (dialog != null) {
						dialog.show();
						return true;
					}
				}
			}
			break;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void commitPay(int payRequest, String pay_name, String orderid) {
		// 是否从列表页进入，无优惠券字段。此处如果没有的话，验证是否为详情页的优惠券回调即可
		if (detail != null &&  !CommonUtils.isEmpty(detail.getCoupon_code())) { 
			coupon = detail.getCoupon_code();
		}
		orderID = orderid;
		UserEntity mUserEntity = SharePrenceUtil
				.getUserEntity(OrderDetailNewActivity.this);
		// is_use_app tells the server whether the Alipay package is installed, the same check that
		// gates the app route in onSuccess.
		setBodyParams(
				new String[] { "session", "order_id", "pay_way", "coupon",
						"is_use_app" },
				new String[] {
						mUserEntity.getSession(),
						orderid,
						pay_name,
						coupon,
						CommonUtils.isAvilible(this, "com.eg.android.AlipayGphone") ? "1"
								: "0" });
		sendConnection(HttpMethod.POST, Constant.BASE_URL, new String[] { "method" },
				new String[] { "ranger.mobilePay.paymentInit" }, payRequest, true, false);
	}

	@OnClick({ R.id.call_customservice, R.id.title_iv_rigth })
	public void onCall(View view) {
		CommonUtils.callNumber(this);
	}

	/**
	 * The pay-result broadcast goes out only on success; the result screen opens in both cases and
	 * this page stays open beneath it.
	 */
	private void gotoPayResult(boolean result) {
		if (result) {
			Intent intent = new Intent("com.nortarex.travel.pay.result");
			sendBroadcast(intent);
		}
		Intent intentSucc = new Intent(this, PayResultActivity.class);
		intentSucc.putExtra(ORDER_ID, orderID);
		intentSucc.putExtra(IS_SUCCESS, result);
		intentSucc.putExtra(COUPOIN_CODE, coupon);
		intentSucc.putExtra(PAY_WAY, mPayway);
		intentSucc.putExtra(TRIP_START, tripStart);
		intentSucc.putExtra(PRODUCT_NAME, productName);
		intentSucc.putExtra(TOTAL_PRICE, totalPrice);
		intentSucc.putExtra(PRODUCT_ID, productID);
		intentSucc.putExtra(IS_FORM_LIST_PAGE, isFromList);
		startActivity(intentSucc);
	}

	/**
	 * Asks the server to confirm the WeChat trade number; onSuccess decides the result from its
	 * status, and onFailure treats an error as a failed payment.
	 */
	protected void wxpostLogToService(String out_trade_no) {
		setBodyParams(new String[] { "out_trade_no" },
				new String[] { out_trade_no });
		sendConnection(HttpMethod.POST, Constant.BASE_URL, new String[] { "method" },
				new String[] { "ranger.mobilePay.callbackWechat" },
				WX_POST_LOG_SERVICE, true, false);
	}
}
