/*
 * Shows a web page in a WebView and routes the links it opens. http(s) links load in place, except
 * links on the is_product path, which open a new instance of this activity. Other links that
 * contain "nortarex" open product details, close this screen or go to the system. Page scripts
 * call the app through ShareData, exposed as "myjs". The app calls page functions with the user's
 * id only on pages of its own host. urlList keeps the titles seen, so that back navigation can
 * restore the previous title.
 */
package com.nortarex.travel.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.DetailActivity;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ShareUtil;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class WebviewActivity extends BaseActivity {
	private WebView mWebView;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	/**
	 * Intent extra; when true, the title bar starts empty until the page reports a title through
	 * onReceivedTitle.
	 */
	public static final String HIDE_TITLE = "hide_title";
	public static final String URL_WEBVIEW = "url_webview";
	@ViewInject(R.id.like_image)
	private ImageView mShareImgage;
	@ViewInject(R.id.share_image_web)
	private ImageView mRotateView;
	private Handler mHandler = new Handler();
	private ShareData mShareData;
	/**
	 * One map per distinct title, with keys "url" and "title", in the order first seen; setTitle
	 * reads it after going back.
	 */
	ArrayList<HashMap<String, String>> urlList = new ArrayList<HashMap<String, String>>();
	/**
	 * Set when the starting URL contains is_product; back then closes the screen instead of
	 * walking history, and matching links load in place instead of opening yet another instance.
	 */
	private boolean is_finish;
	private Animation operatingAnim;
	private String is_product="h5/huodong/list";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		mTitle.setText("产品详情");
		mRotateView.setImageResource(R.drawable.default_ptr_rotate);
		mRotateView.setVisibility(View.GONE);
		mShareData = new ShareData(this);
		boolean isHideTitle = getIntent().getBooleanExtra(HIDE_TITLE, false);
		if (isHideTitle) {
			mTitle.setText("");
		} else {
			mTitle.setText("产品详情");
		}
		mWebView = (WebView) findViewById(R.id.webwiew_view);
		String mUrl = getIntent().getStringExtra(URL_WEBVIEW);
		// For example, a URL ending in "/h5/huodong/list?page=2" contains is_product and sets
		// is_finish.
		if(mUrl != null && mUrl.indexOf(is_product)>-1){
			is_finish=true;
		}
		LogUtils.i(mUrl);
		if (!TextUtils.isEmpty(mUrl)) {
			share_show(mUrl);
		}
		// Two full turns about the view's centre every ROTATION_ANIMATION_DURATION ms, repeated
		// until onPageFinished clears it.
		operatingAnim = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		operatingAnim.setInterpolator(ANIMATION_INTERPOLATOR);
		operatingAnim.setDuration(ROTATION_ANIMATION_DURATION);
		operatingAnim.setRepeatCount(Animation.INFINITE);
		if (operatingAnim != null) {
			mRotateView.startAnimation(operatingAnim);
		}
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setUseWideViewPort(true);// 开启自动缩放
		webSettings.setLoadWithOverviewMode(true);// 开启自动缩放
		webSettings.setJavaScriptEnabled(true);// 允许使用js
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		// Pages are always fetched from the network rather than the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultTextEncodingName("UTF-8");// 设置编码格式
		webSettings.setUserAgentString(NortarexApplication.userAgent);
		// Page scripts reach ShareData's @JavascriptInterface methods as window.myjs.
		mWebView.addJavascriptInterface(mShareData, "myjs");
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				boolean is_add=true;
				for (int i = 0; i < urlList.size(); i++) {
					if(urlList.get(i).get("title").equals(title)){
						is_add=false;
						break;
					}
				}
				if(is_add){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("url", view.getUrl());
				map.put("title", title);
				urlList.add(map);}
				Log.d("ANDROID_LAB", mWebView.getUrl() + "____" + view.getUrl() + "TITLE=" + title);
				mTitle.setText(title);// Webview的标题
			}
		};
		mWebView.setWebChromeClient(wvcc);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean z=true;
				share_show(url);
				if (url.startsWith("http:") || url.startsWith("https:")) {
					// The new instance gets is_finish true, so its own is_product links load in
					// place; returning true keeps this view on its current page.
					if(url.indexOf(is_product)>-1 && !is_finish){
						Intent intent = new Intent(WebviewActivity.this,WebviewActivity.class);
                        intent.putExtra(URL_WEBVIEW, url);
                        intent.putExtra(HIDE_TITLE, true);
                        startActivity(intent);
					}else{
					z=false;}
				} else {
					// Non-http URLs without "nortarex" return true and are ignored. One whose host
					// is product_detail with product_id=42 opens DetailActivity with id "42".
					if(url.contains("nortarex")){
					if(url.contains("topic_detail")){
				    NortarexStatistics.onEvent(WebviewActivity.this, "host_contactguide_click");}
					Uri uri = Uri.parse(url);
					if ("product_detail".equals(uri.getHost())) {
						String productId = uri.getQueryParameter("product_id");
						Intent forIntent = new Intent(WebviewActivity.this, DetailActivity.class);
						forIntent.putExtra("id", productId);
						startActivity(forIntent);
						NortarexStatistics.onEvent(WebviewActivity.this, "destination_details_view");
					} else if ("close_page".equals(uri.getHost())) {
						finish();
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}
					}
				}
				return z;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// hasStarted stays true after the first start, so later page loads just clear an
				// already cleared animation.
				if (operatingAnim != null && operatingAnim.hasStarted()) {
					mRotateView.clearAnimation();
				}
				// Gives the page's getSignInfo function the logged-in user's entity id, and only
				// on pages of the app's own host.
				if (SharePrenceUtil.isLogin(WebviewActivity.this) && isOwnPage(url)) {
					UserEntity userBean = SharePrenceUtil.getUserEntity(WebviewActivity.this);
					mWebView.loadUrl("javascript:" + "getSignInfo(" + userBean.getEntity_id() + ");");
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

			}

		});
		if (!CommonUtils.isEmpty(mUrl)) {
			mWebView.loadUrl(mUrl);
		}
		mShareImgage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page's hdAppFreeWashShareData result is passed back into handleJsCall, which
				// opens the share dialog.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:" + "window.myjs.handleJsCall(hdAppFreeWashShareData());");
					}
				});
			}
		});
	}

	/**
	 * WebView invokes these methods on its own background thread, so calls back into mWebView are
	 * posted to mHandler on the main thread.
	 */
	public class ShareData {
		private WebviewActivity mWebviewActivity;

		public ShareData(WebviewActivity context) {
			mWebviewActivity = context;
		}

		@JavascriptInterface
		public void checkSignLogin(String object) {
			if (SharePrenceUtil.isLogin(WebviewActivity.this)) {
				final UserEntity userBean = SharePrenceUtil.getUserEntity(WebviewActivity.this);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isOwnPage(mWebView.getUrl())) {
							mWebView.loadUrl("javascript:" + "signDo(" + userBean.getEntity_id() + ");");
						}
					}
				});
			} else {
				Intent intent = new Intent(WebviewActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}

		@JavascriptInterface
		public void handleJsCall(String object) {
			Log.i("TAG", object);
			if (!CommonUtils.isEmpty(object)) {
				try {
					JSONObject jsonObject = new JSONObject(object);
					if (jsonObject != null) {
						jsonObject.optString("id");
						String name = jsonObject.optString("name");
						String thumb =jsonObject.optString("thumb");
						String desc =jsonObject.optString("desc");
						String appLink =jsonObject.optString("app_link");
						ShareUtil.showShare(WebviewActivity.this, name, desc, thumb, appLink);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; every other key goes to the superclass.
		boolean z = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (is_finish) {
				finish();
			} else if (mWebView.canGoBack()) {
				mWebView.goBack();
				// Restores the title recorded before the URL the WebView currently reports.
				setTitle();
			} else {
				finish();
			}
		} else {
			z = super.onKeyDown(keyCode, event);
		}
		return z;
	}

	@OnClick(R.id.back_layout)
	public void OnBack(View v) {
		if (is_finish) {
			finish();
		} else if (mWebView.canGoBack()) {
			mWebView.goBack();
			setTitle();
		} else {
			finish();
		}
	}

	public void setTitle() {
		// The loop starts at 1 because entry 0 has no predecessor. With [A "Home", B "Tour"] and
		// current URL B, the title becomes "Home" and the share button follows A. With no match,
		// the title is left as it is.
		for (int i = 1; i < urlList.size(); i++) {
			if (urlList.get(i).get("url").equals(mWebView.getUrl())) {
				mTitle.setText(urlList.get(i - 1).get("title"));
				share_show(urlList.get(i - 1).get("url"));
				break;
			}
		}
	}

	/** The user's id goes only to pages of the app's own server (Constant.BASE_URL's host). */
	private static boolean isOwnPage(String url) {
		// Only hosts are compared: scheme, port and path are ignored. A URL without a host yields
		// null and never matches.
		return url != null && Uri.parse(Constant.BASE_URL).getHost().equals(Uri.parse(url).getHost());
	}

	private void share_show(String url) {
		if (!TextUtils.isEmpty(url)) {
			// Any non-empty need_share value shows the share button; an absent or empty one hides
			// it as INVISIBLE, keeping its layout space. An empty url leaves the button unchanged.
			String params = Uri.parse(url).getQueryParameter("need_share");
			if (!CommonUtils.isEmpty(params)) {
				mShareImgage.setVisibility(View.VISIBLE);
			} else {
				mShareImgage.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Milliseconds for one 720-degree cycle of operatingAnim; the linear interpolator keeps the
	 * spin at constant speed.
	 */
	final static int ROTATION_ANIMATION_DURATION = 1200;
	final static Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
}
