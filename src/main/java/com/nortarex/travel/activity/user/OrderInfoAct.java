/*
 * Shows one order's details fetched from the server and lets the user pay for the order or
 * authorize a card, depending on the order's status. onCreate sets up the dialogs and the pay
 * Handler, shows the progress dialog and requests the detail for the "oid" intent extra. onSuccess
 * parses the ORDERINFO reply into entity, and setOrderData fills the fixed rows, the member rows,
 * one inflated view per combo and the help text, then dismisses the progress dialog. The payment
 * reply arrives in mHandler as PAY, which updates the status badge. onResume fetches the detail
 * again when Constant.needUpdateOrderStaue is set.
 */
package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.order.OrderListAct;
import com.nortarex.travel.activity.product.AuthorizeBankActivity;
import com.nortarex.travel.activity.tipplay.TipPlanMainActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.connection.LightHttpUtils;
import com.nortarex.travel.customview.CustomPayDialog;
import com.nortarex.travel.customview.CustomProgressDialog;
import com.nortarex.travel.entity.user.OrderDetail;
import com.nortarex.travel.entity.user.OrderItem;
import com.nortarex.travel.entity.user.OrderTitleItem;
import com.nortarex.travel.jsonparse.TTdJsonParse;
import com.nortarex.travel.receiver.PushReceiver;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.MD5;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoAct extends NetWorkActivity {
	/**
	 * Request codes. ORDERINFO goes to sendConnection and comes back as the where argument of
	 * onSuccess. PAY is the what of the messages that LightHttpUtils posts to mHandler.
	 */
	private static final int ORDERINFO = 10;
	private static final int PAY = 12;
	
	@ViewInject(R.id.tag_layout)
	private View tagLayout;
	
	@ViewInject(R.id.bottom_layout)
	private LinearLayout bottomLayout;
	
	@ViewInject(R.id.order_info_tv_id)
	private TextView tv_id;
	
	@ViewInject(R.id.order_info_tv_oid)
	private TextView tv_oid;
	
	@ViewInject(R.id.order_info_tv_money)
	private TextView tv_price;
	
	@ViewInject(R.id.order_info_tv_omoney)
	private TextView tv_oprice;
	
	@ViewInject(R.id.order_info_tv_gototime)
	private TextView tvGotime;
	
	@ViewInject(R.id.order_info_tv_ctgototime)
	private TextView tvCtgotime;
	
	@ViewInject(R.id.order_info_tv_statue)
	private TextView tv_statue;
	
	@ViewInject(R.id.order_info_tv_ostatue)
	private TextView tv_ostatue;
	
	@ViewInject(R.id.order_info_tv_time)
	private TextView tv_time;
	
	@ViewInject(R.id.order_info_tv_otime)
	private TextView tv_otime;
	
	@ViewInject(R.id.order_info_tv_leader)
	private TextView tv_leader;
	
	@ViewInject(R.id.order_info_tv_mleader)
	private TextView tv_mleader;
	
	@ViewInject(R.id.order_info_tv_unit)
	private TextView tv_unit;
	
	@ViewInject(R.id.order_info_tv_munit)
	private TextView tv_munit;
	
	@ViewInject(R.id.order_packer_rootlayout)
	private LinearLayout rootLayout;
	
	@ViewInject(R.id.order_info_order_waitpay)
	private TextView waitPayTv;
	
	@ViewInject(R.id.order_callme)
	private TextView callMe;
	

	private CustomPayDialog payDialog;
	private CustomProgressDialog dialog;
	private TTdJsonParse parse;
	
	/**
	 * Parsed reply of the latest detail request. setOrderData copies orderId and orderStatue from
	 * it, and click handlers read them later, so before the first reply those handlers see null.
	 */
	private OrderDetail entity;
	private String orderId;
	private String orderStatue;
	
	/**
	 * Badge backgrounds for tv_otime, loaded once in onCreate and chosen by order status in
	 * setOrderData and in the PAY branch of mHandler.
	 */
	private Drawable mBooking,mDone,mServiceing,mWaiting;
	
	@ViewInject(R.id.order_info_button)
	private TextView button;
	
	@ViewInject(R.id.order_note)
	private TextView mNoteText;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info_act);
		setText(true, "订单详情");
		setRigthIC(false,R.drawable.order_menu);
		setLeftIC(true, R.drawable.back_button);
		
		parse = new TTdJsonParse();
		dialog = new CustomProgressDialog(this);
		dialog.setMessage("加载中...");
		
		mBooking = getResources().getDrawable(R.drawable.order_state_booking_shape);
		mDone = getResources().getDrawable(R.drawable.order_state_done_shape);
		mServiceing = getResources().getDrawable(R.drawable.order_state_serviceing_shape);
		mWaiting = getResources().getDrawable(R.drawable.order_state_waitingpay_shape);
		
		// A non-zero notifyId means the screen was opened from a push notification, and that
		// notification is cleared here; 0 is the default when the extra is absent.
		int notiyId = getIntent().getIntExtra("notifyId", 0);
        if(notiyId != 0){
			PushReceiver instance = PushReceiver.getInstance();
			if(instance != null){
				instance.clearNofitication(notiyId);
			}
		}
		payDialog = new CustomPayDialog(mContext);
		// For PAY, ret "1" with data.status "1" marks the order done on screen, hides the pay
		// button and flags the order list for refresh. Status "2" reports a payment still in
		// progress, and any other status reports a failure. A ret other than "1" shows the
		// server's error text. Message code 3 shows a generic failure. JSON that fails to parse
		// only prints the stack trace.
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				String json = (String)msg.obj;
				switch (msg.what) {
				case PAY:
					try {
						JSONObject jsonObj = new JSONObject(json);
						String result=jsonObj.getString("ret");
						if("1".equals(result)){
							String status = jsonObj.getJSONObject("data").getString("status");
							if("1".equals(status)){
								payDialog.setMessage("付款已成功!");
								tv_otime.setBackground(mDone);
								tv_otime.setTextColor(Color.parseColor("#ffffff"));
								tv_otime.setText("订单完成");
								button.setVisibility(View.GONE);
								
								Constant.needUpdateOrderList = true;
							}else{
								if("2".equals(status)){
									payDialog.setMessage("正在付款中,请稍后再试!");			
								}else{
									payDialog.setMessage("付款失败,请稍后再试!");
								}								
							}
							payDialog.holdDismiss();
						}else{
							payDialog.setMessage(LightHttpUtils.getErrorMsg(json, mContext));
							payDialog.holdDismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3:
					payDialog.setMessage("付款失败,请稍后再试");
					payDialog.holdDismiss();
					break;
				default:
					break;
				}
			};
			
		};
		// The progress dialog is shown before the request; setOrderData or onFailure dismisses it.
		dialog.show();
		getOderInfoByNet(getIntent().getStringExtra("oid"));
	}
	
	
	@Override
	protected void onResume() {
		//需要时重新获取订单详情
		if(Constant.needUpdateOrderStaue){
			dialog.show();
			getOderInfoByNet(getIntent().getStringExtra("oid"));	
			Constant.needUpdateOrderStaue = false;
		}
		super.onResume();
		// The unpay_stay event begins here and ends in onPause, so each visible span of the screen
		// is timed.
		NortarexStatistics.onEventBegin(this, "unpay_stay");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		NortarexStatistics.onEventEnd(this, "unpay_stay");
	}
	/**
	 * A null entity only dismisses the progress dialog. Status "4" shows the pay button and "-1"
	 * shows the wait-pay label. Any status other than "-1" hides the whole bottom layout.
	 */
	private void setOrderData() {
		if(entity==null){
			dialog.dismiss();
			return;
		}
		orderId = entity.getOrder_id();
		orderStatue = entity.getOrder_stauts();
		if("4".equals(orderStatue)){
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is set again on every tap and uses the orderId of the latest
					// load. The sign is the MD5 of "payment" followed by the same millisecond
					// value sent as t.
					payDialog.setBtnListener(new CustomPayDialog.PayDialogListener() {
						
						@Override
						public void doPayButton(Button btn, CustomPayDialog dialog) {
							long time=System.currentTimeMillis();
							String method="payment";
							LightHttpUtils.getDataByNetGet(
									mHandler,
									Constant.PAY_URL,
									new String[] { "type", "uid", "order_id", "a",
											"t","sign"},
									new String[] {
											"2",
											SharePrenceUtil.getUserEntity(
													mContext).getEntity_id(),orderId,
													method,""+time,
													MD5.getMD5(method+time)}, 
													PAY);

						}
					});
					payDialog.show();
				}
			});
		}else{
			button.setVisibility(View.GONE);
		}
		
		if("-1".equals(orderStatue)){
			waitPayTv.setVisibility(View.VISIBLE);
			// For "-1", the label opens AuthorizeBankActivity with the order id and the service
			// phone, which is the same target onBill uses for this status.
			waitPayTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,AuthorizeBankActivity.class);
					intent.putExtra("orderid", orderId);
					intent.putExtra("tel","4001234567" );
					mContext.startActivity(intent);
				}
			});
		}else{
			bottomLayout.setVisibility(View.GONE);
		}
		
		// Rows map to fixed views by position: indexes 0 to 4 fill the id, price, travel time,
		// status and time pairs. Items past index 4 are ignored, and a shorter list leaves the
		// remaining views as the layout defines them.
		List<OrderTitleItem> orderItemList = entity.getOrderItemList();
		
		for(int i=0; i< orderItemList.size(); i++){
			OrderTitleItem orderInfo = orderItemList.get(i);
			switch (i) {
			case 0:
				tv_id.setText(orderInfo.getTitle());
				tv_oid.setText(orderInfo.getDesc());
				break;
			case 1:
				tv_price.setText(orderInfo.getTitle());
				tv_oprice.setText(orderInfo.getDesc());
				break;
			case 2:
				tvGotime.setText(orderInfo.getTitle());
				tvCtgotime.setText(orderInfo.getDesc());
				break;
			case 3:
				tv_statue.setText(orderInfo.getTitle());
				tv_ostatue.setText(orderInfo.getDesc());
				break;
			case 4:
				tv_time.setText(orderInfo.getTitle());
				tv_otime.setText(orderInfo.getDesc());
				// Only the row at index 4 gets a badge, and the status must parse as an integer.
				// -1 is waiting, 0 and 1 are booking, 2 is in service, and 3 to 6 are done; other
				// values keep the default look.
				switch (Integer.valueOf(entity.getOrder_stauts())) {
				case -1:
					tv_otime.setTextColor(Color.parseColor("#ffffff"));
					tv_otime.setBackground(mWaiting);
					break;
				case 0:
					tv_otime.setTextColor(Color.parseColor("#ffffff"));
					tv_otime.setBackground(mBooking);
					break;
				case 1:
					tv_otime.setTextColor(Color.parseColor("#ffffff"));
					tv_otime.setBackground(mBooking);
					break;
				case 2:
					tv_otime.setTextColor(Color.parseColor("#ffffff"));
					tv_otime.setBackground(mServiceing);
					break;
				case 3:
					tv_otime.setTextColor(Color.parseColor("#ffffff"));
					tv_otime.setBackground(mDone);
					break;
				case 4:
					tv_otime.setTextColor(Color.parseColor("#ffffff"));
					tv_otime.setBackground(mDone);
					break;
				case 5:
					tv_otime.setTextColor(Color.parseColor("#ffffff"));
					tv_otime.setBackground(mDone);
					break;
				case 6:
					tv_otime.setTextColor(Color.parseColor("#ffffff"));
					tv_otime.setBackground(mDone);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		
		// Index 0 is the leader row, and an empty description there sets needWrite; index 1 fills
		// the unit row.
		List<OrderTitleItem> memberList = entity.getMemberList();
		boolean needWrite = false;
		for(int i=0; i< memberList.size(); i++){
			OrderTitleItem memberInfo = memberList.get(i);
			switch (i) {
			case 0:
				tv_leader.setText(memberInfo.getTitle());
				tv_mleader.setText(memberInfo.getDesc());
				if(TextUtils.isEmpty(memberInfo.getDesc())){
					needWrite = true;
				}
				break;
			case 1:
				tv_unit.setText(memberInfo.getTitle());
				tv_munit.setText(memberInfo.getDesc());
				break;
			default:
				break;
			}
		}
//		订单状态为0且领队信息为空时，显示“点击添加”
		if("0".equals(orderStatue)&&needWrite){
			tv_mleader.setText("点击添加");
			tv_mleader.setTextColor(Color.parseColor("#00a1d7"));
			tv_mleader.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		List<OrderItem> comboList = entity.getComboList();
		// The layout is emptied first so that a re-fetch from onResume does not duplicate combo
		// views. Each combo needs at least two title items: the first fills the name pair and the
		// second fills the price pair.
		rootLayout.removeAllViews();
		for(final OrderItem item : comboList){
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.temp_packer_layout, null);
			List<OrderTitleItem> titleItem = item.getTitleItem();
			OrderTitleItem orderTitle1Item = titleItem.get(0);
			TextView packer1Title = (TextView) view.findViewById(R.id.order_info_tv_name);
			TextView packer1Desc = (TextView) view.findViewById(R.id.order_info_tv_pname);
			packer1Title.setText(orderTitle1Item.getTitle());
			packer1Desc.setText(orderTitle1Item.getDesc());
			
			OrderTitleItem orderTitle2Item = titleItem.get(1);
			TextView packer2Title = (TextView) view.findViewById(R.id.order_info_tv_price);
			TextView packer2Desc = (TextView) view.findViewById(R.id.order_info_tv_pprice);
			packer2Title.setText(orderTitle2Item.getTitle());
			packer2Desc.setText(orderTitle2Item.getDesc());
			
			// Tapping a combo opens TipPlanMainActivity with the order id, from = 2 and the
			// combo's item id.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,TipPlanMainActivity.class);
					intent.putExtra("oid", orderId);
					intent.putExtra("from", 2);
					intent.putExtra("pid", item.getItem_id());
					startActivity(intent);
				}
			});
			rootLayout.addView(view);
		}
		// With no phone in the reply, the fallback text colors the default number through an HTML
		// font tag.
		String phoneNum = entity.getTel();
		if(!CommonUtils.isEmpty(phoneNum)){
			SpannableStringBuilder builderNum = new SpannableStringBuilder(phoneNum);
			ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#00a1d7"));
			builderNum.setSpan(blueSpan, 0, phoneNum.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			callMe.setText("如需帮助请您致电悦途客服电话 "+builderNum+" 下单或者修改订单");
		}else{
			callMe.setText(Html.fromHtml("如需帮助请您致电悦途客服电话 <font color='#00a1d7'>4001234567</font> 下单或者修改订单"));
		}
		mNoteText.setText((entity!=null && !CommonUtils.isEmpty(entity.getNote())) ? entity.getNote() : "无");
		// tagLayout is hidden only after the data has been applied.
		tagLayout.setVisibility(View.GONE);
		dialog.dismiss();
	}
	
	@Override
	protected void setupData() {

	}
	
	/**
	 * The sign is the MD5 of "OrderOrderDetail" followed by the millisecond timestamp that is also
	 * sent as t. uid and token come from the stored user entity, and the reply reaches onSuccess
	 * or onFailure with where = ORDERINFO.
	 */
	private void getOderInfoByNet(String orderid){
		long time = System.currentTimeMillis();
		context.sendConnection(HttpRequest.HttpMethod.GET, Constant.BASE_URL,
				new String[] { "c", "a", "t","sign", "uid", "token" ,"order_id"}, new String[] {
						"Order", "OrderDetail", "" + time, MD5.getMD5("OrderOrderDetail" + time), SharePrenceUtil
								.getUserEntity(mContext).getEntity_id(), 
								SharePrenceUtil.getUserEntity(mContext).getSession(),
								orderid}, ORDERINFO, true, true);
	}
	
	
	/**
	 * The title back icon and the hardware back key both return to OrderListAct through
	 * backActivity.
	 */
	@OnClick(R.id.title_left_iv)
	public void doBack(View v) {
		NortarexStatistics.onEvent(this, "unpay_back_click");
		NortarexApplication.getInstance().backActivity(OrderListAct.class,this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			NortarexApplication.getInstance().backActivity(OrderListAct.class,this);
		}
		// The key event still goes to super, so the default back handling runs after backActivity.
		return super.onKeyDown(keyCode, event);
	}
	@OnClick(R.id.tl_menu)
	public void onList(View v){
		Intent intent = new Intent(mContext,OrderListAct.class);
		startActivity(intent);
	}

	@OnClick(R.id.order_info_bottom_address_more)
	public void onBill(View v){
		if("-1".equals(orderStatue)){
			Intent intent = new Intent(mContext,AuthorizeBankActivity.class);
			intent.putExtra("orderid", orderId);
			intent.putExtra("tel","4001234567" );
			mContext.startActivity(intent);
		}else{
			Intent intent = new Intent(mContext,BillAct.class);
			intent.putExtra("oid", entity.getOrder_id());
			startActivity(intent);
		}
		NortarexStatistics.onEvent(this, "unpay_zone_click");
	}
	
	
	@OnClick(R.id.order_callme_phone)
	public void callPhone(View v){
		// Dials the text shown in tv_munit, which is the member row at index 1. Empty text does
		// nothing, and a failure to start the dialer is ignored.
		String phoneNumber = tv_munit.getText().toString();
		if(!TextUtils.isEmpty(phoneNumber)){
			try {
				Intent callInt = new Intent();
				callInt.setAction(Intent.ACTION_DIAL);
				callInt.setData(Uri.parse("tel:"+phoneNumber));
				mContext.startActivity(callInt);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		dialog.dismiss();
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch(where){
		case ORDERINFO:{
				if(!CommonUtils.isEmpty(result.toString())){
					entity = parse.getOrderDetail(result.toString());
					setOrderData();
				}
				break;
			}
		}
	}
}
