/*
 * Loads a product's feature HTML into a WebView. requestData sends a signed GetProductFeatureById
 * request using the "id" string extra of the host activity's intent. onSuccess takes the reply's
 * data field and prepends a stylesheet link from the app's assets. It then rewrites the page's
 * empty img rule to a fixed width and strips <br /> tags before loading the text into the WebView.
 */
package com.nortarex.travel.activity.tipplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 *	展示产品特色内容的网页Fragment
 */
public class WebFragment extends NetWorkFragment {

	@ViewInject(R.id.detail_webView)
	private WebView mWebView;
	
	static final String mimeType = "text/html"; 
	static final String encoding = "utf-8"; 
	
	private String id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// JavaScript is enabled and images load automatically, while the built-in zoom controls
		// are turned off.
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
	}
	
	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		// optString returns an empty string when the reply has no data field, so an empty page
		// with only the stylesheet link is loaded.
		String htmlContext = result.optString("data");
		// 设置css样式表
		String linkCss = "<link rel=\"stylesheet\" href=\"file:///android_asset/pygments.css\" type=\"text/css\"/>";
		htmlContext = linkCss + htmlContext;
		try {
			// Only the literal empty rule "img{}" is rewritten, using the screen width in dp. For
			// example, 1080 px at density 3 gives img{width:360}.
			htmlContext = htmlContext.replace("img{}",
					"img{width:" + CommonUtils.px2dip(context, Constant.screenW) + "}");
			htmlContext = htmlContext.replaceAll("<br />", "");
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		mWebView.loadDataWithBaseURL(null, htmlContext, mimeType, encoding, null);
	}
	
	@Override
	protected void onFailure(String result, int where) {
		dismissDialog();
		ToastUtil.show(context,result);
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_web, null);
	}
	
	@Override
	protected void requestData() {
		// The id is read from the host activity's intent on each request and sent as the id
		// parameter.
		this.id = getActivity().getIntent().getStringExtra("id");
		long currentM = System.currentTimeMillis();
		String sign = ParamsUtil.getSign("Product2", "GetProductFeatureById", currentM);
		String keys[] = { "c", "a", "t", "sign", "id" };
		String values[] = { "Product2", "GetProductFeatureById", currentM + "", sign, id };
		// t and sign share one timestamp, so the sign matches the time that is sent.
		sendConnection(Constant.BASE_URL, keys, values,  true, true);
	}

}
