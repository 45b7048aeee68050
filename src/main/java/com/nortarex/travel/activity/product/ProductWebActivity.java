/*
 * Shows a titled WebView that renders HTML taken from the Intent.
 */
package com.nortarex.travel.activity.product;

import android.os.Bundle;
import android.webkit.WebView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 产品的图文说明(产品特色、产品介绍、使用方法)：Intent 带 title 和 HTML 正文 context。
 */
public class ProductWebActivity extends BaseActivity {

	@ViewInject(R.id.detail_webView)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_web);
		setLeftIC(true, R.drawable.back_button);
		setText(true, getIntent().getStringExtra("title"));
		String html = getIntent().getStringExtra("context");
		// With a null base URL the string is rendered as HTML in UTF-8; a missing extra becomes
		// "", which shows a blank page instead of failing.
		webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
	}
}
