/*
 * Shows the outcome of a payment for one order: a success or failure icon, a headline carrying the
 * order number, and rows for name, time and price that collapse when their value is empty. Callers
 * set the state in two steps. setIsSucess switches the icon and which buttons show, and setOrder
 * fills the texts. The isSucess passed to setOrder only picks the headline and message, so both
 * calls need the same flag. Button taps are not handled here but forwarded to whichever
 * OnCheckOrderListener or OnRepeatPayOrderListener was last registered, and are ignored while none
 * is set.
 */
package com.nortarex.travel.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.util.CommonUtils;

/**
 * 支付详情
 */
public class PayResultView extends LinearLayout {
	
	/**
	 * Row containers that setOrder switches between VISIBLE and GONE, depending on whether each
	 * value is empty.
	 */
	private LinearLayout  mIdLayout,mNameLayout,mTimeLayout,mPriceLayout;
	private TextView mOrderIdView,mOrderName,mOrderTime,mOrderPrice,mResultTextView;
	/**
	 * Holds the failure-only controls, including the second check-order button and the pay-again
	 * button; setIsSucess shows it only in the failure state.
	 */
	private LinearLayout mFailedLayout;
	private ImageView mResultView;
	private Button mSucButton;
	private TextView mResultMsg;
	/**
	 * Kept so setOrder can read string resources.
	 */
	private Context mContext;
	private OnRepeatPayOrderListener repeatPayOrderListener;
	private OnCheckOrderListener checkOrderListener;

	public PayResultView(Context context) {
		super(context);
		initView(context);
	}
	
	public PayResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PayResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		mContext = context;
		// Passing this as parent with attachToRoot false lets the inflated root's layout
		// attributes be resolved against this LinearLayout; addView then attaches it.
		View infoView = LayoutInflater.from(context).inflate(R.layout.view_pay_result, this, false);
		addView(infoView);
		mResultView = (ImageView) infoView.findViewById(R.id.image_result);
		mResultTextView = (TextView) infoView.findViewById(R.id.result_text);
		mResultMsg = (TextView) infoView.findViewById(R.id.result_msg);
		mIdLayout = (LinearLayout) infoView.findViewById(R.id.id_layout);
		mOrderIdView = (TextView) infoView.findViewById(R.id.order_id);
		mNameLayout = (LinearLayout) infoView.findViewById(R.id.name_layout);
		mOrderName = (TextView) infoView.findViewById(R.id.order_name);
		mTimeLayout = (LinearLayout) infoView.findViewById(R.id.time_layout);
		mOrderTime = (TextView) infoView.findViewById(R.id.order_time);
		mPriceLayout = (LinearLayout) infoView.findViewById(R.id.price_layout);
		mOrderPrice = (TextView) infoView.findViewById(R.id.order_price);
		mSucButton = (Button) infoView.findViewById(R.id.suc_check_order);
		mFailedLayout = (LinearLayout) infoView.findViewById(R.id.failed_layout);
		// Kept as locals, because their visibility follows mFailedLayout and nothing else touches
		// them after wiring.
		Button mFailButton = (Button) infoView.findViewById(R.id.fail_check_order);
		Button mRepeatPay = (Button) infoView.findViewById(R.id.repeat_pay);
		mSucButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkOrderListener != null) {
					checkOrderListener.checkOrder();
				}
			}
		});
		
		// Both check-order buttons call the same listener, so the receiver cannot tell success
		// from failure by the callback alone.
		mFailButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkOrderListener != null) {
					checkOrderListener.checkOrder();
				}
			}
		});
		
		mRepeatPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (repeatPayOrderListener != null) {
					repeatPayOrderListener.repeatPay();
				}
			}
		});
	}
	
	/**
	 * Replaces any earlier listener; passing null makes the pay-again button do nothing.
	 */
	public void setOnRepeatPayListener(OnRepeatPayOrderListener listener) {
		repeatPayOrderListener = listener;
	}
	
	public void setOnCheckOrderListener(OnCheckOrderListener listener) {
		checkOrderListener = listener;
	}
	
	/**
	 * 设置是否支付成功
	 * @param isSucess
	 */
	public void setIsSucess(boolean isSucess) {
		if (isSucess) {
			mFailedLayout.setVisibility(View.GONE);
			mSucButton.setVisibility(View.VISIBLE);
			mResultView.setBackgroundResource(R.drawable.v_pay_success);
		}else {
			mFailedLayout.setVisibility(View.VISIBLE);
			mSucButton.setVisibility(View.GONE);
			mResultView.setBackgroundResource(R.drawable.v_pay_failed);
		}
	}
	
	/**
	 * 提交完成的订单设置
	 * @param orderID
	 * @param orderName
	 * @param orderTime
	 * @param orderPrice
	 * @param isSucess
	 */
	public void setOrder(String orderID,String orderName,String orderTime,String orderPrice,boolean isSucess) {
		// With an empty orderID the headline, message and id text are all left untouched, so
		// whatever an earlier call set stays on screen. For example, orderID "A1" with isSucess
		// true gives "订单：A1,付款成功".
		if (!CommonUtils.isEmpty(orderID)) {
			if (isSucess) {
				mResultTextView.setText("订单："+orderID+",付款成功");
				mResultMsg.setText(mContext.getResources().getString(R.string.pay_success_info));
			}else {
				mResultTextView.setText("订单："+orderID+",付款失败");
				mResultMsg.setText(mContext.getResources().getString(R.string.pay_failed_info));
			}
			mOrderIdView.setText(orderID);
		}
		
		if (!CommonUtils.isEmpty(orderName)) {
			mOrderName.setText(orderName);
			mNameLayout.setVisibility(View.VISIBLE);
		}else {
			mNameLayout.setVisibility(View.GONE);
		}
		
		if (!CommonUtils.isEmpty(orderTime)) {
			mOrderTime.setText(orderTime);
			mTimeLayout.setVisibility(View.VISIBLE);
		}else {
			mTimeLayout.setVisibility(View.GONE);
		}
		
		if (!CommonUtils.isEmpty(orderPrice)) {
			// The currency sign is added here, so callers pass the bare amount: "299" shows as
			// "￥299".
			mOrderPrice.setText("￥"+orderPrice);
			mPriceLayout.setVisibility(View.VISIBLE);
		}else {
			mPriceLayout.setVisibility(View.GONE);
		}
	}
	
	public	 interface OnRepeatPayOrderListener {
		public abstract void repeatPay();
	}
	
	public	 interface OnCheckOrderListener {
		public abstract void checkOrder();
	}
}
