/*
 * Hosts the wap payment page in a WebView and turns the page's report into a new
 * PayResultActivity. onCreate stores the order fields from the Intent, configures the WebView and
 * registers this activity as the script object "alipay". Page script can then call payReturn,
 * which forwards the stored fields with a success flag and closes this screen.
 */
package com.nortarex.travel.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.util.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@SuppressLint("JavascriptInterface")
public class PayWebviewActivity extends BaseActivity implements PayWapReturnListener {
	/**
	 * Intent key for the page URL; PayResultActivity sets it when it opens this screen.
	 */
	public static final String URL_STRING = "url_string";
	private String orderID;
	private String mPayway;
	private String coupon = "";
	private String productName;
	private String productID;
	private String tripStart;
	private String totalPrice;
	@ViewInject(R.id.webwiew_view)
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_webview);
		setText(true, "订单支付");
		setLeftIC(true, R.drawable.back_button);
		orderID = getIntent().getStringExtra("order_id");
		mPayway = getIntent().getStringExtra("pay_way");
		coupon = getIntent().getStringExtra("coupoin_code");
		productName = getIntent().getStringExtra("productName");
		productID = getIntent().getStringExtra("product_id");
		tripStart = getIntent().getStringExtra("tripStart");
		totalPrice = getIntent().getStringExtra("totalPrice");
		mHandler = new Handler();
		String mUrl = getIntent().getStringExtra(URL_STRING);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// JavaScript and DOM storage are enabled for the payment page, and LOAD_NO_CACHE makes
		// every load fetch fresh content.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// Exposes this activity to page script as window.alipay; on newer platform levels only
		// methods annotated with @JavascriptInterface, here payReturn, can be called.
		mWebView.addJavascriptInterface(this, "alipay");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// With no URL the WebView stays blank.
		if (!CommonUtils.isEmpty(mUrl)) {
			mWebView.loadUrl(mUrl);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first and closes the screen only when there is none; the key
		// is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick(R.id.back_isleft)
	public void OnBack(View v) {
		finish();
	}

	@JavascriptInterface
	public void payReturn(String object) {
		Intent intentSucc = new Intent(PayWebviewActivity.this, PayResultActivity.class);
		intentSucc.putExtra("order_id", orderID);
		intentSucc.putExtra("coupoin_code", coupon);
		intentSucc.putExtra("pay_way", mPayway);
		intentSucc.putExtra("tripStart", tripStart);
		intentSucc.putExtra("productName", productName);
		intentSucc.putExtra("totalPrice", totalPrice);
		intentSucc.putExtra("product_id", productID);
		if (!CommonUtils.isEmpty(object) && object.equals("success")) {
			intentSucc.putExtra("is_success", true);
		} else {
			intentSucc.putExtra("is_success", false);
		}
		startActivity(intentSucc);
		finish();
	}
}
