/*
 * Shows one activity order fetched from the server, plus a popup with its trip schedule, leaders,
 * introduction and notes. onCreate keeps the order id and type from the intent. setupData sends
 * the signed GET request and builds the popup, whose content view customView the later steps fill.
 * On success the parsed ActiveOrderModel drives updateDetailUi for the page and updatePop for the
 * popup; a failed request or an unparseable reply swaps the scroll view for an error tip. The
 * route and note buttons reuse the one popup, toggling which containers are visible and showing
 * the bg_hui overlay until it is dismissed.
 */
package com.nortarex.travel.activity.active;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.active.ActiveOrderModel;
import com.nortarex.travel.entity.active.LeaderData;
import com.nortarex.travel.entity.active.MemberModel;
import com.nortarex.travel.entity.active.TripModel;
import com.nortarex.travel.jsonparse.ActiveOrderParse;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ActiveOrderDetailActivity extends NetWorkActivity {

	/**
	 * Request code passed to sendConnection and matched in onSuccess and onFailure to pick out
	 * this request's reply.
	 */
	private static final int ORDER_DETAIL_TYPE = 1000;
	private static final String POP_TRIP = "TRIP_TYPE";
	private static final String POP_NOTE = "NOTE_TYPE";
	/**
	 * Space in dp kept free above the popup; initPopWindow subtracts it from the screen height.
	 */
	private static final int PADDING_TOP = 150;

	@ViewInject(R.id.pay_layout)
	private RelativeLayout mPayLayout;

	@ViewInject(R.id.pay_button)
	private Button mPayButton;

	@ViewInject(R.id.active_anchor)
	private View anchor;

	@ViewInject(R.id.active_order_code)
	private TextView orderCode;

	@ViewInject(R.id.active_order_state)
	private TextView orderState;

	@ViewInject(R.id.active_order_name)
	private TextView orderName;

	@ViewInject(R.id.active_money)
	private TextView activeMoney;

	@ViewInject(R.id.active_time)
	private TextView activeTime;

	@ViewInject(R.id.active_join_members)
	private TextView joinMembers;

	@ViewInject(R.id.active_member_container)
	private LinearLayout memberContainter;

	@ViewInject(R.id.active_money_container)
	private LinearLayout moneyContainer;

	@ViewInject(R.id.scrollview)
	private ScrollView myScrollView;

	@ViewInject(R.id.error_tip)
	private TextView error_tip;

	/**
	 * orderId and orderType come from the launching intent and are sent as order_id and type;
	 * orderId is also handed on to the payment screen.
	 */
	private String orderId;
	private String orderType;
	private ActiveOrderModel model;

	private PopupWindow routePopWindow;
	private LayoutInflater inflater;
	/**
	 * These popup containers stay null until updatePop finds data for their section, which is why
	 * the click handlers check each one before toggling it.
	 */
	private LinearLayout noteContainter;
	private LinearLayout routeContainter;
	private LinearLayout leaderContainter;
	private LinearLayout introduceContainter;
	private HashMap<String, String> leaderMap;
	/**
	 * Starts true and is cleared by updatePop as soon as trips, leaders or an introduction exist;
	 * routeOnClick shows dialog_tip only while it is still true.
	 */
	private boolean isShowTip = true;

	private View customView;
	private TextView dialog_title,dialog_tip;

	/**
	 * Overlay behind the popup: shown when the popup opens, hidden by the dismiss listener and the
	 * close button.
	 */
	@ViewInject(R.id.bg_hui)
	private LinearLayout bg_hui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		orderId = intent.getStringExtra("ACTIVE_ORDER_ID");
		orderType = intent.getStringExtra("ACTIVE_ORDER_TYPE");
		setContentView(R.layout.activity_order_detail);
		setText(true, "订单详情");
		setLeftIC(true, R.drawable.back_button);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case ORDER_DETAIL_TYPE:
			String resultStr = result.toString();
			if (!TextUtils.isEmpty(resultStr)) {
				// A null model means the reply could not be parsed, and it is handled the same way
				// as a failed request.
				model = ActiveOrderParse.parseOrderXml(resultStr);
				if (model != null) {
					updateDetailUi();
					// updatePop reads views out of customView, so initPopWindow must already have
					// built it when a reply is handled here.
					updatePop();
				} else {
					myScrollView.setVisibility(View.GONE);
					error_tip.setVisibility(View.VISIBLE);
				}						
			} else {
				myScrollView.setVisibility(View.GONE);
				error_tip.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		switch (where) {
		case ORDER_DETAIL_TYPE:
			myScrollView.setVisibility(View.GONE);
			error_tip.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 更新订单详情界面UI
	 */
	@SuppressLint("RtlHardcoded")
	private void updateDetailUi() {
		myScrollView.setVisibility(View.VISIBLE);
		error_tip.setVisibility(View.GONE);
		orderCode.setText(model.getOrderId());
		orderState.setText(model.getOrder_status());
		orderName.setText(model.getTitle());
		// 如果没有支付/待支付状态
		if(!CommonUtils.isEmpty(model.getState()) && model.getState().equals("-1")){
			mPayLayout.setVisibility(View.VISIBLE);
			mPayButton.setText("立即支付");
		}
		else {
			mPayLayout.setVisibility(View.GONE);
		}
		joinMembers.setText(String.valueOf(model.getJoinNumbers()));// 联系人数量
		activeTime.setText(model.getActiveDate());
		// 如果有套餐信息才显示，否则不显示
		if ("".equals(model.getActiveMoney())||"\uffe50".equals(model.getActiveMoney())) {
			moneyContainer.setVisibility(View.GONE);
		} else {
			moneyContainer.setVisibility(View.VISIBLE);
			activeMoney.setText(model.getActiveMoney());
		}
		ArrayList<MemberModel> memberList = model.getMemberList();
		if (memberList != null && memberList.size() > 0) {
			int index = 0;
			// Cleared before adding so that a second successful reply replaces the rows instead of
			// appending to them.
			memberContainter.removeAllViews();
			// The loop variable shadows the model field, so inside this loop model is the
			// MemberModel of the current row.
			for (MemberModel model : memberList) {
				LinearLayout memberLay = (LinearLayout) inflater.inflate(
						R.layout.active_member_layout, null);
				TextView name = (TextView) memberLay
						.findViewById(R.id.active_member_name);
				TextView nameValue = (TextView) memberLay
						.findViewById(R.id.active_name_value);
				TextView gender = (TextView) memberLay
						.findViewById(R.id.active_member_gender);
				TextView genderValue = (TextView) memberLay
						.findViewById(R.id.active_gender_value);
				TextView phone = (TextView) memberLay
						.findViewById(R.id.active_member_phone);
				TextView phoneValue = (TextView) memberLay
						.findViewById(R.id.active_phone_value);
				View line = memberLay.findViewById(R.id.last_line);
				name.setText(model.getNameKey());
				gender.setText(model.getGenderKey());
				phone.setText(model.getPhoneKey());
				
				nameValue.setText(model.getName());
				genderValue.setText(model.isGender() ? "男" : "女");
				phoneValue.setText(model.getPhone());
				// index counts the rows added so far; when it reaches the list size the row is the
				// last one and its bottom divider is hidden, e.g. with three members only the
				// third row loses its line.
				index++;
				if (index == memberList.size()) {
					line.setVisibility(View.GONE);
				}
				// Each member row is fixed at 100dp tall, converted to pixels for the current
				// screen density.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(mContext, 100));
				memberContainter.addView(memberLay, params);
			}
		} else {
			// With no members, a single 45dp tip row reuses the dialog title layout with its
			// divider hidden.
			memberContainter.removeAllViews();
			LinearLayout tipLay = (LinearLayout) inflater.inflate(
					R.layout.active_dialog_title, null);
			TextView contentTv = (TextView) tipLay.findViewById(R.id.trip_info);
			View line = tipLay.findViewById(R.id.dialog_line);
			line.setVisibility(View.GONE);
			contentTv.setText("无出行人员信息，请联系客服核对信息！");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(mContext, 45));
			memberContainter.addView(tipLay, params);
		}
	}

	/**
	 * Fills the popup from the same model. The trip, leader and introduction sections are each
	 * filled only when their data is non-empty, leaving their container field null otherwise,
	 * while the notes section is always filled.
	 */
	private void updatePop() {
		dialog_title = (TextView)customView.findViewById(R.id.dialog_title);
		dialog_tip = (TextView)customView.findViewById(R.id.dialog_tip);
		ArrayList<TripModel> tripList = model.getTripList();
		if (tripList != null && tripList.size() > 0) {
			isShowTip = false;
			routeContainter = (LinearLayout) customView
					.findViewById(R.id.active_route_containter);
			routeContainter.removeAllViews();
			int index = 0;
			// Same shadowing as in updateDetailUi: model here is the TripModel, with its time in
			// the key column and its action in the value column.
			for (TripModel model : tripList) {
				LinearLayout cell = (LinearLayout) inflater.inflate(
						R.layout.active_dialog_cell, null);
				TextView cellKeyTv = (TextView) cell
						.findViewById(R.id.cell_key);
				TextView cellValueTv = (TextView) cell
						.findViewById(R.id.cell_value);
				View line = cell.findViewById(R.id.dialog_line);
				cellKeyTv.setText(model.getTime());
				cellValueTv.setText(model.getAction());
				index++;
				if (index == tripList.size()) {
					line.setVisibility(View.GONE);
				}
				// Trip rows wrap their content but never shrink below 40dp, whereas leader rows
				// are fixed at 40dp.
				cell.setMinimumHeight(CommonUtils.dip2px(mContext, 40));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				routeContainter.addView(cell, params);
			}
		}

		ArrayList<LeaderData> leaderList = model.getLeaderList();
		if (leaderList != null && leaderList.size() > 0) {
			isShowTip = false;
			leaderContainter = (LinearLayout) customView
					.findViewById(R.id.active_leader_containter);
			leaderContainter.removeAllViews();
			int index = 0;
			// model here is the LeaderData; the leader name goes in the key column and the phone
			// in the value column.
			for (LeaderData model : leaderList) {
				LinearLayout cell = (LinearLayout) inflater.inflate(
						R.layout.active_dialog_cell, null);
				TextView cellKey = (TextView) cell
						.findViewById(R.id.cell_key);
				TextView cellValue = (TextView) cell
						.findViewById(R.id.cell_value);
				View line = cell.findViewById(R.id.dialog_line);
				cellKey.setText(model.getLeader_name());
				cellValue.setText(model.getPhone());
				index++;
				if (index == leaderList.size()) {
					line.setVisibility(View.GONE);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						CommonUtils.dip2px(mContext, 40));
				leaderContainter.addView(cell, params);
			}
		}

		String tripInfo = model.getTripInfo();
		if (!TextUtils.isEmpty(tripInfo)) {
			isShowTip = false;
			introduceContainter = (LinearLayout) customView
					.findViewById(R.id.active_introduce_containter);
			introduceContainter.removeAllViews();
			// Two copies of the same title layout are added: the first keeps its layout text as a
			// heading, the second carries tripInfo with its divider hidden.
			LinearLayout titleLay = (LinearLayout) inflater.inflate(
					R.layout.active_dialog_title, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			introduceContainter.addView(titleLay, params);

			LinearLayout contentLay = (LinearLayout) inflater.inflate(
					R.layout.active_dialog_title, null);
			TextView contentTv = (TextView) contentLay
					.findViewById(R.id.trip_info);
			View line = contentLay.findViewById(R.id.dialog_line);
			line.setVisibility(View.GONE);
			contentTv.setText(tripInfo);
			introduceContainter.addView(contentLay, params);
		}

		String note = model.getNote();
		// An empty or null note is replaced by a placeholder text so the notes section is never
		// blank.
		if (TextUtils.isEmpty(note)) {
			note = "无";
		}

		noteContainter = (LinearLayout) customView
				.findViewById(R.id.active_note_containter);
		noteContainter.removeAllViews();
		// The note is a plain TextView built in code rather than an inflated cell, and it uses the
		// shared params object below.
		TextView noteTV = new TextView(mContext);
		noteTV.setText(note);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		noteContainter.addView(noteTV, params);
	}

	@Override
	protected void setupData() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sendGetOrderDetail();
		initPopWindow();
	}

	private void sendGetOrderDetail() {
		// The same millisecond timestamp goes into getSign and is sent as parameter t, so both
		// must come from this one value.
		long currentM = System.currentTimeMillis();
		String sign = ParamsUtil.getSign("Order", "OrderDetail", currentM);
		String uid = SharePrenceUtil.getUserEntity(context).getEntity_id();
		String token = SharePrenceUtil.getUserEntity(context).getSession();
		// The name and value arrays are matched by position, so adding a parameter means adding to
		// both at the same index.
		sendConnection(HttpRequest.HttpMethod.GET, Constant.BASE_URL, new String[] { "c",
				"a", "t", "order_id", "uid", "type", "token", "sign" },
				new String[] { "Order", "OrderDetail", currentM + "", orderId, uid, orderType,
						token, sign }, ORDER_DETAIL_TYPE, true, true);
	}

	// 全局使用的PopupWindow
	public void initPopWindow() {
		// Popup height is the screen height minus PADDING_TOP in pixels minus one; e.g. screenH
		// 1920 at density 3 gives 1920 - 450 - 1 = 1469 pixels. The width of -1 is MATCH_PARENT.
		int h = Constant.screenH - CommonUtils.dip2px(mContext, PADDING_TOP) - 1;
		customView = getLayoutInflater().inflate(
				R.layout.activedialog, null);
		routePopWindow = new PopupWindow(customView, -1, h);
		routePopWindow.setOutsideTouchable(true);
		// A background together with outside-touchable and focusable lets outside taps and the
		// back key dismiss the popup; older Android releases ignore outside touches on a popup
		// without a background.
		routePopWindow.setBackgroundDrawable(new BitmapDrawable());
		routePopWindow.setFocusable(true);
		routePopWindow.setAnimationStyle(R.style.activeAnim);
		
		// Every way of dismissing the popup, outside taps included, ends here and hides the grey
		// overlay.
		routePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				bg_hui.setVisibility(View.GONE);
			}
		});
		
		ImageButton closeBtn = (ImageButton) customView
				.findViewById(R.id.active_dailog_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				routePopWindow.dismiss();
				bg_hui.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shows the schedule view: trip, leader and introduction sections visible, notes hidden, and
	 * the empty-data tip shown only if updatePop found none of those three.
	 */
	@OnClick(R.id.active_route)
	public void routeOnClick(View v) {
		if (dialog_tip!=null) {
			dialog_tip.setVisibility(isShowTip?View.VISIBLE:View.GONE);
		}
		if (dialog_title!=null) {
			dialog_title.setText("行程表");
		}
		if(routeContainter!=null){
			routeContainter.setVisibility(View.VISIBLE);
		}
		if(leaderContainter!=null){
			leaderContainter.setVisibility(View.VISIBLE);
		}
		if(introduceContainter!=null){
			introduceContainter.setVisibility(View.VISIBLE);
		}
		if(noteContainter!=null){
			noteContainter.setVisibility(View.GONE);
		}
		
		// The popup drops down below the anchor view and relies on routePopWindow, which setupData
		// creates through initPopWindow.
		routePopWindow.showAsDropDown(anchor);
		bg_hui.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows only the notes section under its own title, with the empty-data tip always hidden.
	 */
	@OnClick(R.id.active_note)
	public void noteOnClick(View v) {
		if (dialog_tip!=null) {
			dialog_tip.setVisibility(View.GONE);
		}
		if (dialog_title!=null) {
			dialog_title.setText("注意事项");
		}
		if(routeContainter!=null){
			routeContainter.setVisibility(View.GONE);
		}
		if(leaderContainter!=null){
			leaderContainter.setVisibility(View.GONE);
		}
		if(introduceContainter!=null){
			introduceContainter.setVisibility(View.GONE);
		}
		if(noteContainter!=null){
			noteContainter.setVisibility(View.VISIBLE);
		}
		if (dialog_tip!=null) {
			dialog_tip.setVisibility(View.GONE);
		}
		routePopWindow.showAsDropDown(anchor);
		bg_hui.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Opens the payment screen for this order and finishes this one, so going back from payment
	 * does not return here.
	 */
	@OnClick(R.id.pay_button)
	public void payActive(View view){
		Intent payIntent = new Intent(ActiveOrderDetailActivity.this, AuthorizeBankActiveActivity.class);
		payIntent.putExtra("orderid", orderId);
		startActivity(payIntent);
		finish();
	}


	@OnClick(R.id.back_btn)
	public void onBack(View v) {
		finish();
	}
}
