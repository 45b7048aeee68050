/*
 * Shows the user's saved credit cards for an order, lets them pick one and sends a
 * pre-authorization payment request, then opens the pay result screen whether it succeeds or
 * fails. Order, product, coupon and price details arrive as intent extras in onCreate and are
 * carried over to the result screen. With no cards, it opens the add-card screen for a result
 * right away, and a card returned from there is appended to the list. A static flag blocks a
 * second pay request until the PAY_CREDIT_CARD branch of onSuccess or onFailure clears it.
 */
package com.nortarex.travel.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.order.PayResultActivity;
import com.nortarex.travel.bankcard.bean.CreditCard;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.order.view.OrderBottomView;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONObject;

public class CreditCardPayActivity extends NetWorkActivity{
	private OrderBottomView orderBottomView;
	private PullToRefreshListView refreshListView;
	private CreditCardListAdapter listAdapter;
	private List<CreditCard> cardList;
	public static final String CARD_LIST="card_list";
	public static final int REQUEST_CODE_ADDCARD=505;
	public static final int PAY_CREDIT_CARD=506;
	public static final String COUNPON="counpon";
	private String coupon="";
	private RelativeLayout mNoCardLayout;
	private String orderID,productID,cardID;
	private String mPayway,productName,tripStart,totalPrice;
	private boolean isFromList;
	/**
	 * Static, so it is shared by every instance of this activity. It is false while a pay request
	 * is in flight and is set back to true only in the PAY_CREDIT_CARD branches of onSuccess and
	 * onFailure.
	 */
	private static boolean isOpen=true;
	public static final String CREDIT_CARD_ID="credit_card_id";
	private String showPrice;
	public static final String SHOW_PRICE="showPrice";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_pay);
		setText(true, "信用卡支付");
		setLeftIC(true,R.drawable.back_button);
		setRigthIC(true,R.drawable.add_icon);
		orderBottomView=(OrderBottomView)findViewById(R.id.orderbottom_view);
		refreshListView=(PullToRefreshListView)findViewById(R.id.credit_list);
		mNoCardLayout=(RelativeLayout)findViewById(R.id.no_card);
		// cardList is read with no null check further down, so the caller must always pass the
		// CARD_LIST extra, even as an empty list.
		cardList=getIntent().getParcelableArrayListExtra(CARD_LIST);
		orderID=getIntent().getStringExtra("order_id");
		mPayway=getIntent().getStringExtra("pay_way");
		
		// The key "coupoin_code" is read here and used again unchanged when both result intents
		// are built.
		coupon=getIntent().getStringExtra("coupoin_code");
		
		productName=getIntent().getStringExtra("productName");
		productID=getIntent().getStringExtra("product_id");
		tripStart=getIntent().getStringExtra("tripStart");
		totalPrice=getIntent().getStringExtra("totalPrice");
		isFromList=getIntent().getBooleanExtra("is_form_list_page", false);
		showPrice=getIntent().getStringExtra(SHOW_PRICE);
		orderBottomView.setTotalPrice(showPrice);
		orderBottomView.setNextText("确认支付");
		orderBottomView.setOnNextStepListener(payListener);
		listAdapter=new CreditCardListAdapter(this);
		refreshListView.setAdapter(listAdapter);
		mNoCardLayout.setOnClickListener(addCardListener);
		refreshListView.setPullToRefreshOverScrollEnabled(false);
		refreshListView.setScrollingWhileRefreshingEnabled(true);
		refreshListView.setOnItemClickListener(cardItemListener);
		// Pulling is disabled, so the list behaves as a plain scrolling list of cards.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshListView.setOnRefreshListener(refreshListListener);
		NortarexStatistics.onEvent(context, "selectcreditcard_view");
		// With no saved cards, the empty-state layout is shown and the add-card screen opens at
		// once. Its result comes back through onActivityResult.
		if(cardList.size()>0){
			mNoCardLayout.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
			listAdapter.setData(cardList);
		}else{
			mNoCardLayout.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.GONE);
			Intent addCard=new Intent(CreditCardPayActivity.this,AddCreditCardActivity.class);
			startActivityForResult(addCard, REQUEST_CODE_ADDCARD);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Finishes when the user comes back here and there are still no cards, for example after
		// leaving the add-card screen that onCreate opened without adding one.
		if(listAdapter!=null && listAdapter.getCount()==0){
			finish();
		}
	}
	
	private AdapterView.OnItemClickListener cardItemListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(listAdapter!=null){
				// The click position is shifted down by one before the lookup, so list position 1
				// maps to adapter item 0.
				CreditCard mCreditCard=(CreditCard) listAdapter.getItem(position-1);
				if(mCreditCard!=null){
					listAdapter.notifyItem(mCreditCard);
				}
			}
		}
	};
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListListener=new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			
		}
	};
	
	private OrderBottomView.OnNextStepListener payListener=new OrderBottomView.OnNextStepListener() {
		
		@Override
		public void nextStep() {
			// Nothing is sent unless there is a non-empty card list and a selected card with a
			// non-empty id. Each missing condition shows its own toast.
			if(listAdapter!=null){
				List<CreditCard> list=listAdapter.getCreditList();
				if(list!=null && list.size()!=0){
					CreditCard mCreditCard=listAdapter.getSelectItem();
					if(mCreditCard==null || CommonUtils.isEmpty(mCreditCard.getId())){
						ToastUtil.show(CreditCardPayActivity.this, "请选择一张信用卡");
					}else{
						cardID=mCreditCard.getId();
						// Only a tap made while isOpen is true sends a request. Any later tap
						// shows a busy toast until a response resets the flag.
						if(isOpen){
							isOpen=false;
							creditCardPay(mCreditCard.getId(), orderID, coupon);
						}else{
							ToastUtil.show(CreditCardPayActivity.this, "正在支付中...");
						}
					}
				}else{
					ToastUtil.show(CreditCardPayActivity.this, "请添加一张信用卡");
				}
			}
		}
	};
	
	
	private View.OnClickListener addCardListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent addCard=new Intent(CreditCardPayActivity.this,AddCreditCardActivity.class);
			startActivityForResult(addCard, REQUEST_CODE_ADDCARD);
			NortarexStatistics.onEvent(context, "selectcreditcard_add_click");
		}
	};
	
	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case PAY_CREDIT_CARD:
			isOpen=true;
			if(result!=null){
				String state=result.optString("pre_success");
				// The result screen gets the order_id returned in the response, whereas the
				// failure path uses the order id that arrived in the intent.
				String orderID=result.optString("order_id");
				// Only pre_success == "1" counts as success. Any other value opens the failure
				// screen, while a null result leaves the user on this screen with no message.
				if(!CommonUtils.isEmpty(state) && state.equals("1")){
					ToastUtil.show(this, "支付成功！");
					Intent intentSucc=new Intent(this,PayResultActivity.class);
					intentSucc.putExtra("order_id", orderID);
					intentSucc.putExtra("is_success", true);
					intentSucc.putExtra("coupoin_code", coupon);
					intentSucc.putExtra("pay_way", mPayway);
					
					intentSucc.putExtra("tripStart", tripStart);
					intentSucc.putExtra("productName", productName);
					intentSucc.putExtra("totalPrice", totalPrice);
					intentSucc.putExtra("product_id", productID);
					intentSucc.putExtra(CREDIT_CARD_ID, cardID);
					intentSucc.putExtra("is_form_list_page", isFromList);
					startActivity(intentSucc);
				}else{
					// An empty message makes onFailure skip its toast and go straight to the
					// failure screen.
					onFailure("", where);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		switch (where) {
		case PAY_CREDIT_CARD:
			// Resetting the flag lets the user tap pay again after coming back from the result
			// screen.
			isOpen=true;
			if(!CommonUtils.isEmpty(result)){
				ToastUtil.show(this, result);
			}
			Intent intentFailed=new Intent(this,PayResultActivity.class);
			intentFailed.putExtra("order_id", orderID);
			intentFailed.putExtra("is_success", false);
			intentFailed.putExtra("coupoin_code", coupon);
			intentFailed.putExtra("pay_way", mPayway);
			
			intentFailed.putExtra("tripStart", tripStart);
			intentFailed.putExtra("productName", productName);
			intentFailed.putExtra("totalPrice", totalPrice);
			intentFailed.putExtra("product_id", productID);
			intentFailed.putExtra(CREDIT_CARD_ID, cardID);
			intentFailed.putExtra("is_form_list_page", isFromList);
			startActivity(intentFailed);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reads the session from the stored user entity and sends it with the order, card and coupon
	 * ids as POST body fields. The request is tagged PAY_CREDIT_CARD, which is the case that
	 * onSuccess and onFailure handle.
	 */
	protected void creditCardPay(String cardId,String orderID,String coupon){
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
		setBodyParams(new String[]{"session","order_id","card_id","coupon"},
				new String[]{mUserEntity.getSession(),orderID,cardId,coupon});
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{"method"},
				new String[]{"ranger.mobilePay.preBankCardAuth"}, PAY_CREDIT_CARD, true, false);
	}

	
	@OnClick({R.id.leftic})
	public void onBack(View v){
		finish();
		NortarexStatistics.onEvent(context, "selectcreditcard_back_click");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_ADDCARD:
			// A cancelled or data-less result leaves the screen as it was. On RESULT_OK with data,
			// a non-null card is appended, and the list replaces the empty-state layout even if
			// the extra held no card.
			if(resultCode==RESULT_OK && data!=null){
				CreditCard card=data.getParcelableExtra("card_item");
				if(card!=null && listAdapter!=null){
					listAdapter.addItem(card);
				}
				mNoCardLayout.setVisibility(View.GONE);
				refreshListView.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Runs the same add-card flow as a click on the empty-state layout, bound to both right-side
	 * title icons.
	 */
	@OnClick({ R.id.rigthic, R.id.title_iv_rigth })
	public void addCreditCard(View v){
		Intent addCard=new Intent(CreditCardPayActivity.this,AddCreditCardActivity.class);
		startActivityForResult(addCard, REQUEST_CODE_ADDCARD);
		NortarexStatistics.onEvent(context, "selectcreditcard_add_click");
	}
	
}
