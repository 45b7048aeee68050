/*
 * Shows an order's total price above a list of its sub-products, each row rendered by a
 * PriceDetailAdapter. The adapter is created once in initView and bound to the list there. Later
 * updates go through that same adapter, so setPriceDetail replaces the rows without rebinding the
 * list.
 */
package com.nortarex.travel.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.order.adapter.PriceDetailAdapter;
import com.nortarex.travel.order.bean.OrderSubProduct;

import java.util.List;

public class TotalPriceDetailView extends LinearLayout{
	private TextView mTotalPrice;
	private PriceDetailAdapter detailAdapter;
	private CustomListView customListView;

	public TotalPriceDetailView(Context context) {
		super(context);
		initView(context);
	}
	
	public TotalPriceDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TotalPriceDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_price_detail, null);
		addView(view);
		detailAdapter = new PriceDetailAdapter(context);
		mTotalPrice = (TextView) view.findViewById(R.id.total_price);
		customListView = (CustomListView) view.findViewById(R.id.price_detail_list);
		customListView.setAdapter(detailAdapter);
	}
	
	public void setPrice(String price) {
		// The unit is appended here, so "1200" shows as "1200元".
		mTotalPrice.setText(price+"元"); 
	}
	
	public void setPriceDetail(List<OrderSubProduct> list) {
		// A null list is ignored and leaves the current rows in place.
		if (list != null) {
			detailAdapter.setData(list);
		}
	}
}
