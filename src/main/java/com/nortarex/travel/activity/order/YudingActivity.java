/*
 * Shows a screen with a back button, a title and a text view filled with fixed booking notes;
 * nothing is read from the Intent or fetched from the network.
 */
package com.nortarex.travel.activity.order;

import android.os.Bundle;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 填写订单页的“预订须知”。
 */
public class YudingActivity extends BaseActivity {

	@ViewInject(R.id.detail_txt)
	private TextView detailTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_producttxt);
		setLeftIC(true, R.drawable.back_button);
		setText(true, "预订须知");
		// The notes are joined with \n, so the TextView shows one rule per line.
		detailTxt.setText("1. 请填写与出行证件一致的旅客信息，以免影响出行。\n"
				+ "2. 订单提交后请尽快完成支付，未支付的订单会被自动取消。\n"
				+ "3. 需要修改或取消订单时，请联系客服。");
	}
}
