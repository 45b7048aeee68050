/*
 * Shows the travellers attached to an order as a list, with a message line and controls for adding
 * or editing travellers. Both the add button and the ll_xiugai area forward a tap to the same
 * OnAddTravellerListener, and do nothing while none is set. setAdapter binds the list and also
 * decides between the add button and the divider. When isShow is true the divider line shows and
 * the add button is hidden, otherwise the reverse, and the adapter is given the same flag.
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
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.order.adapter.OrderTravellerListAdapter;

/**
 * 出游人信息layout
 */
public class TravellerMsgView extends LinearLayout{
	private Button mAddTraveller;
	private CustomListView customListView;
	private OnAddTravellerListener addTravellerListener;
	private TextView mMsgView;
    private ImageView mLineView;
    private LinearLayout xiugai;

	public TravellerMsgView(Context context) {
		super(context);
		initView(context);
	}
	
	public TravellerMsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TravellerMsgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		View mRootView = LayoutInflater.from(context).inflate(R.layout.view_traveller_msg, null);
		addView(mRootView);
		mAddTraveller = (Button) mRootView.findViewById(R.id.add_travller);
		customListView = (CustomListView) mRootView.findViewById(R.id.list_custom);
		mMsgView = (TextView) mRootView.findViewById(R.id.peonum_msg);
		mLineView = (ImageView) mRootView.findViewById(R.id.line_image);
		// Looked up from this view rather than mRootView; it is found because mRootView was added
		// as a child just above.
		xiugai = (LinearLayout) findViewById(R.id.ll_xiugai);
		xiugai.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (addTravellerListener != null)
					addTravellerListener.addTravller();
			}
		});
		mAddTraveller.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (addTravellerListener != null)
					addTravellerListener.addTravller();
			}
		});
	}
	
	/**
	 * Keeps the divider and the add button from ever being visible together.
	 */
	private void setLineShow(boolean isShow) {
		if (isShow) {
			mLineView.setVisibility(View.VISIBLE);
			mAddTraveller.setVisibility(View.GONE);
		} else {
			mLineView.setVisibility(View.GONE);
			mAddTraveller.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * 设置出行人信息提示
	 * @param msg
	 */
	public void setTravellerMsg(String msg) {
		mMsgView.setText(msg);
	}
	
	/**
	 * 增加成员
	 */
	public interface OnAddTravellerListener{
		void addTravller();
	}
	
	/**
	 * Replaces any earlier listener; null makes both add controls inert.
	 */
	public void setAddTravellerListener(OnAddTravellerListener listener) {
		this.addTravellerListener = listener;
	}
	
	public void setAdapter(OrderTravellerListAdapter travellerListAdapter, boolean isShow) {
		customListView.setAdapter(travellerListAdapter);
		setLineShow(isShow);
		// The adapter gets the same isShow flag as the divider and add button.
		travellerListAdapter.setIsShowLine(isShow);
	}
}
