/*
 * Shows search results in a WebView: it joins the base URL and query from the launching intent as
 * url + "query=" + query and loads the result, and the search box reloads the same way and adds
 * each non-empty query to the shared history set. The WebViewClient decides how links are handled:
 * http and https links load in place, except list-path links, which open in WebviewActivity unless
 * this screen was itself opened on that path. Other links are routed by host. The soft keyboard is
 * hidden on create, on each search and on pause.
 */
package com.nortarex.travel.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.DetailActivity;
import com.nortarex.travel.activity.user.WebviewActivity;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("JavascriptInterface")
public class SearchWebviewActivity extends BaseActivity {
    @ViewInject(R.id.webwiew_view)
    private WebView mWebView;
    @ViewInject(R.id.search)
    private EditText search;
    /**
     * Base URL from the intent, expected to end so that appending "query=" forms a parameter; for
     * example "…/search?" with query "beach" loads "…/search?query=beach".
     */
    String url;
    private boolean is_finish;
    private String is_product = "h5/huodong/list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_search);
        hideKeyWords();
        search.clearFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);


        WebSettings webSettings = mWebView.getSettings();
        //支持viewport
        webSettings.setUseWideViewPort(true);

        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load, including each repeated search, fetch from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUserAgentString(NortarexApplication.userAgent);
        url = getIntent().getStringExtra("url");
        // is_finish is set when the launch URL already contains the list path, so list links
        // clicked later load inside this WebView instead of opening a new WebviewActivity.
        if (url.indexOf(is_product)>-1){
            is_finish = true;
        }
        String query = getIntent().getStringExtra("query");
        mWebView.loadUrl(url + "query=" + query);
        search.setText(query);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty search returns true, consuming the action and doing nothing; a
                // non-empty one reloads and records the query, then returns false so default
                // editor handling still runs, as it does for every other action.
                if (actionId ==  EditorInfo.IME_ACTION_SEARCH) {
                    if(TextUtils.isEmpty(search.getText().toString())){
                        return true;
                    }
                    hideKeyWords();
                    mWebView.loadUrl(url + "query=" + search.getText().toString());
                    saveHistoryData(SearchWebviewActivity.this,search.getText().toString(),"0");
                    //执行搜索
                }
                return false;
            }
        });


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself; returning true keeps the
                // current page, which happens when a list link is handed to WebviewActivity with
                // its title hidden.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    boolean flag = false;

                    if (url.indexOf(is_product)>-1 && !is_finish){
                        flag = true;
                        Intent intent = new Intent(SearchWebviewActivity.this, WebviewActivity.class);
                        intent.putExtra("url_webview", url);
                        intent.putExtra("hide_title", true);
                        startActivity(intent);
                    }

                    return flag;
                }


                // Custom links are matched only when the URL text contains "nortarex"; their host
                // picks the action.
                if (url.contains("nortarex")) {
                    // For example, a link with host product_detail and product_id=7 opens
                    // DetailActivity with id "7" as a String; host close_page finishes this
                    // screen; any other host goes to the system as ACTION_VIEW.
                    Uri uri = Uri.parse(url);
                    if ("product_detail".equals(uri.getHost())) {
                        String productId = uri.getQueryParameter("product_id");
                        Intent forIntent = new Intent(SearchWebviewActivity.this, DetailActivity.class);
                        forIntent.putExtra("id", productId);
                        startActivity(forIntent);
                    } else if("close_page".equals(uri.getHost())){
                        SearchWebviewActivity.this.finish();
                    }else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                }
                // Non-HTTP links that fail the check above also end here and are neither loaded
                // nor opened.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });


    }

    /**
     * Type "1" empties the stored set and any other type adds data; because it is a Set, a
     * repeated query is stored only once, and a null set from storage is replaced by a new
     * HashSet. This screen only passes "0".
     */
    private void saveHistoryData(Context context, String data,String type) {
        Set<String> set = SharePrenceUtil.getHistory(context);

        if (set == null) {
            set = new HashSet<String>();
        }

        if (type.equals("1")){
            set.clear();
        }else{
            set.add(data);
        }
        SharePrenceUtil.saveHistory(context, set);
    }


    InputMethodManager imm;
    /**
     * The manager is fetched once and cached; hiding uses the search box's window token, so it
     * acts on whichever window holds that field.
     */
    private void hideKeyWords() {
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
        }
        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
    }

    @OnClick(R.id.cancle_title)
    public void onInboxClick(View view){
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the keyboard from staying up after this screen is paused.
        hideKeyWords();
    }
}
