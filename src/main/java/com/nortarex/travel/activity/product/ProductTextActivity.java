/*
 * Shows a title and a block of text taken from the "title" and "context" intent extras; the back
 * icon just finishes the screen.
 */
package com.nortarex.travel.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 产品详情->行程->集合地点
 */
public class ProductTextActivity extends BaseActivity {

	@ViewInject(value = R.id.detail_txt)
	private TextView detail_txt;

	private String mTitle;
	/**
	 * Body text from the "context" extra; if the extra is missing this is null and the TextView
	 * shows nothing.
	 */
	private String mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mTitle= intent.getStringExtra("title");
		mContext = intent.getStringExtra("context");
		setContentView(R.layout.activity_producttxt);
		setLeftIC(true, R.drawable.back_button);
		setText(true, mTitle);
		detail_txt.setText(mContext);
	}

	@OnClick(value = R.id.title_iv_left)
	public void doBack(View view) {
		finish();
	}
}
