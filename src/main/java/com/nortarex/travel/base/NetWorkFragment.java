/*
 * Base fragment for screens that load data over HTTP. onCreate builds the view and injects its
 * controls, and onActivityCreated calls requestData once. Subclasses then call sendConnection,
 * which signs the query string, adds any body or files staged by setBodyParams when the method is
 * POST, and queues the request. Each request gets its own HttpCallBack. The callback shows the
 * shared progress dialog, serves a cached reply first when caching is on, and then routes the
 * server's answer to the abstract onSuccess or onFailure with the caller's where tag. The vector
 * of handlers also counts pending requests for dismissDialog, and onDestroy cancels every handler
 * in it.
 */
package com.nortarex.travel.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomProgressDialog;
import com.nortarex.travel.dao.CacheTabUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.HttputilHelp;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.UrlUtil;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 网络请求 Fragment 基类，与 NetWorkActivity 的请求、签名、回调和缓存逻辑相同。
 * onCreate 中就创建视图并注入控件，子类在 super.onCreate 之后即可使用。
 */
public abstract class NetWorkFragment extends Fragment {
	/**
	 * Set in onCreate and null before it, so sendConnection, showDialog and dismissDialog only
	 * work once onCreate has run.
	 */
	protected FragmentActivity context;
	private View rootView;
	private HttpUtils_2 httpUtils;
	private CustomProgressDialog progressDialog;
	/**
	 * Body pairs staged by setBodyParams. HttpCallBack reads them at construction to build its
	 * cache key, and a POST sends them.
	 */
	private List<NameValuePair> bodyParams;
	/**
	 * Set by setBodyParams and cleared only after a POST has attached the body. A GET leaves it
	 * set, so the staged body waits for the next POST.
	 */
	private boolean existsBodyParam;
	private String[] fileKey;
	private File[] uploadFile;
	/**
	 * Same rule as existsBodyParam, but for the staged fileKey and uploadFile arrays.
	 */
	private boolean existsFile;
	/**
	 * Kept on the fragment instance, so when the view is rebuilt for the same instance,
	 * requestData is not called again.
	 */
	private boolean dataRequested;
	/**
	 * Handlers of the requests sent so far. dismissDialog uses its size as the number of requests
	 * still pending.
	 */
	private Vector<HttpHandler<String>> vector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		progressDialog = new CustomProgressDialog(context);
		progressDialog.setMessage("载入中...");
		httpUtils = HttputilHelp.getHttpUtils();
		httpUtils.configTimeout(30000);
		httpUtils.configUserAgent(NortarexApplication.userAgent);
		vector = new Vector<HttpHandler<String>>();
		// The view is built in onCreate rather than in onCreateView, so injected fields already
		// exist when a subclass's onCreate continues after super. If createView returns null,
		// injection is skipped.
		rootView = createView(LayoutInflater.from(context));
		if (rootView != null)
			ViewUtils.inject(this, rootView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onCreateView returns the same rootView every time. It must first be detached from its
		// old parent, because Android refuses to add a view that still has a parent.
		if (rootView != null && rootView.getParent() instanceof ViewGroup)
			((ViewGroup) rootView.getParent()).removeView(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 视图和子类的 onCreate 都已完成，只请求一次（视图重建时沿用原视图）
		if (!dataRequested) {
			dataRequested = true;
			requestData();
		}
	}

	/** 首次加载数据，子类按需覆盖 */
	protected void requestData() {
	}

	/** 在 createView 创建的视图中查找控件 */
	public View findViewById(int id) {
		return rootView == null ? null : rootView.findViewById(id);
	}

	/** 创建 Fragment 的视图 */
	protected abstract View createView(LayoutInflater inflater);

	protected abstract void onSuccess(JSONObject response, int where, boolean isCache);

	protected abstract void onFailure(String result, int where);

	/**
	 * 发送数据
	 * @param method get/post
	 * @param url 要连接的URL
	 * @param argsKeys 请求参数key
	 * @param argsValues 请求参数value
	 * @param where 标示
	 * @param isShow 是否显示进度对话框
	 * @param isCacheOpen 是否开启缓存
	 */
	public void sendConnection(HttpRequest.HttpMethod method, String url, String[] argsKeys, String[] argsValues,
			int where, boolean isShow, boolean isCacheOpen) {
		if (!CommonUtils.isNetworkConnected(context)) {
			progressDialog.dismiss();
			onFailure("您的网络未连接，请检查您的网络连接", where);
		}
		if (argsKeys.length != argsValues.length) {
			throw new IllegalArgumentException("check your Params key or value length!");
		}
		// The callback is created before the body is attached below, so it captures bodyParams for
		// its cache key while they are still set.
		HttpCallBack httpCallback = new HttpCallBack(where, isShow, isCacheOpen);
		RequestParams params = new RequestParams();
		// The signature input is each key joined directly to its value with no separator. For
		// example, key "id" with value "5" gives "id5". The fixed parameters below are added the
		// same way, and the sign value itself is not part of this input.
		List<String> tempParams = new ArrayList<String>();
		for (int i = 0; i < argsKeys.length; i++) {
			tempParams.add(argsKeys[i] + argsValues[i]);
			params.addQueryStringParameter(argsKeys[i], argsValues[i]);
		}
		params.addQueryStringParameter("format", "json");
		tempParams.add("formatjson");
		params.addQueryStringParameter("app_key", "android_trip_app");
		tempParams.add("app_keyandroid_trip_app");
		params.addQueryStringParameter("v", Constant.V);
		tempParams.add("v" + Constant.V);
		params.addQueryStringParameter("sign_method", "md5");
		tempParams.add("sign_methodmd5");
		// The timestamp t goes into both the query and the signature input, so two otherwise
		// identical calls get different signs.
		String t = ParamsUtil.getTimeString(System.currentTimeMillis());
		params.addQueryStringParameter("t", t);
		tempParams.add("t" + t);
		params.addQueryStringParameter("sign", ParamsUtil.getStringRises(tempParams));
		// A body and files are only attached for POST. A GET leaves them staged.
		if (method == HttpRequest.HttpMethod.POST) {
			if (existsBodyParam) {
				params.addBodyParameter(bodyParams);
				existsBodyParam = false;
			}
			if (existsFile) {
				// fileKey and uploadFile are paired by index. setBodyParams has already checked
				// that their lengths match.
				for (int i = 0; i < fileKey.length; i++) {
					params.addBodyParameter(fileKey[i], uploadFile[i]);
				}
				existsFile = false;
			}
		}
		httpUtils.configUserAgent(NortarexApplication.userAgent);
		((DefaultHttpClient) httpUtils.getHttpClient()).setCookieStore(null);
		// The handler is kept so that onDestroy can cancel it and dismissDialog can count it.
		vector.add(httpUtils.send(method, url, params, httpCallback));
		// V applies to one request only. A caller that needs another version sets Constant.V just
		// before this call, and it falls back to "1.0" right after.
		Constant.V = "1.0";
	}

	/** 发送数据--默认get */
	public void sendConnection(String url, String[] argsKeys, String[] argsValues, int where, boolean isShow,
			boolean isCacheOpen) {
		sendConnection(HttpRequest.HttpMethod.GET, url, argsKeys, argsValues, where, isShow, isCacheOpen);
	}

	/** 发送数据--默认get，where 为 0 */
	public void sendConnection(String url, String[] argsKeys, String[] argsValues, boolean isShow,
			boolean isCacheOpen) {
		// Uses where 0, so callers that send several requests should use the overload that takes a
		// where tag to tell the replies apart.
		sendConnection(HttpRequest.HttpMethod.GET, url, argsKeys, argsValues, 0, isShow, isCacheOpen);
	}

	/**
	 * 如果是post提交，需要设置body
	 */
	public void setBodyParams(String[] bodyKey, String[] bodyValue) {
		if (bodyKey.length != bodyValue.length) {
			throw new IllegalArgumentException("check your BodyParams key or value length!");
		}
		// A new list on every call, so it replaces any body staged earlier and not yet sent.
		bodyParams = new ArrayList<NameValuePair>();
		for (int i = 0; i < bodyKey.length; i++) {
			bodyParams.add(new BasicNameValuePair(bodyKey[i], bodyValue[i]));
		}
		existsBodyParam = true;
	}

	/**
	 * 上传文件或图片（下一次 POST 时发送）
	 */
	public void setBodyParams(String[] bodyKey, File[] uploadFile) {
		if (bodyKey.length != uploadFile.length) {
			throw new IllegalArgumentException("check your BodyFile key or value length!");
		}
		this.fileKey = bodyKey;
		this.uploadFile = uploadFile;
		existsFile = true;
	}

	/** 与 NetWorkActivity 相同：vector 作为未完成请求的计数 */
	public void dismissDialog() {
		// Each finished request removes one entry, always from the head, whichever request it was.
		// With three pending requests the sizes go 3 to 2 to 1, and only the call that finds size
		// 1 or less closes the dialog and empties the vector.
		if (vector.size() > 1)
			vector.remove(0);
		else {
			// The dialog is not touched while the activity is finishing.
			if (!context.isFinishing() && progressDialog.isShowing())
				progressDialog.dismiss();
			vector.clear();
		}
	}

	public void showDialog() {
		if (!progressDialog.isShowing() && !context.isFinishing())
			progressDialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The vector is only emptied when the count reaches one, so this loop can also cancel
		// handlers whose requests have already finished.
		for (HttpHandler<String> httpHandler : vector) {
			httpHandler.cancel();
		}
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * One instance per request. It holds that request's where tag, dialog flag and cache settings.
	 */
	private class HttpCallBack extends RequestCallBack<String> {
		private int where;
		private boolean showDialog;
		private boolean cacheOpen;
		private String cacheKey;
		private final String body;
		private CacheTabUtil cache;

		public HttpCallBack(int where, boolean showDialog, boolean cacheOpen) {
			// 缓存按地址与请求体区分：不同的产品、订单、用户各有各的缓存
			this.body = bodyParams == null ? "" : bodyParams.toString();
			this.where = where;
			this.showDialog = showDialog;
			this.cacheOpen = cacheOpen;
		}

		@Override
		public void onStart() {
			if (showDialog)
				showDialog();
			LogUtils.i("请求：" + getRequestUrl());
			if (cacheOpen) {
				cache = new CacheTabUtil(context);
				// The key is the key UrlUtil derives from the full request URL, followed by the
				// body's string form. This gives the same URL with different bodies separate cache
				// entries.
				cacheKey = UrlUtil.getCacheKey(getRequestUrl()) + body;
				JSONObject result2Cache = cache.getData2Cache(cacheKey);
				// A cached reply is delivered with isCache true before the network reply. A
				// subclass can therefore get onSuccess twice for one request, first from the cache
				// and then fresh.
				if (result2Cache != null)
					NetWorkFragment.this.onSuccess(result2Cache, where, true);
			}
		}

		@Override
		public void onFailure(HttpException ex, String msg) {
			LogUtils.e(msg, ex);
			dismissDialog();
			NetWorkFragment.this.onFailure(context.getResources().getString(R.string.result_failure), where);
			// The cache database was opened in onStart, so each ending path closes it when caching
			// is on.
			if (cacheOpen)
				cache.closeDB();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Cookies are saved from every reply before it is parsed, even one that later counts
			// as a failure.
			ParamsUtil.setCookie(context, responseInfo);
			String result = responseInfo.result;
			LogUtils.i("返回:" + result);
			// The staged body is cleared once any reply arrives.
			bodyParams = null;
			dismissDialog();
			try {
				JSONObject json = new JSONObject(result);
				// Replies that carry a data field are checked for session errors and for the code.
				// Replies without one are cached and passed whole as a success.
				if (json.has("data")) {
					String subCode = json.optString("sub_code");
					// A session error reports the server's msg as a failure, logs the user out,
					// and opens the login page.
					if ("miss-session_id".equals(subCode) || "no-session-data".equals(subCode)) {
						// 未登入或登入过期
						NetWorkFragment.this.onFailure(json.getString("msg"), where);
						if (cacheOpen)
							cache.closeDB();
						NortarexApplication.getInstance().loginOutHandler(context);
						// SINGLE_MODELE is set after the login page is opened, so further session
						// errors while it stays set do not open it again.
						if (!Constant.SINGLE_MODELE) {
							context.startActivity(new Intent(context, LoginActivity.class));
							Constant.SINGLE_MODELE = true;
						}
					} else if ("A0006".equals(json.optString("code"))) {
						if (cacheOpen) {
							cache.updateData2Cache(cacheKey, result);
							cache.closeDB();
						}
						JSONObject data = json.optJSONObject("data");
						NetWorkFragment.this.onSuccess(data != null ? data : json, where, false);
					} else if (json.has("msg")) {
						// optString gives an empty string when sub_code is missing, so contains
						// then returns false and the plain msg branch runs.
						if (subCode.contains("sensitive")) {
							String words = json.getJSONObject("data").optString("sensitive_words");
							// The failure text is the fixed prefix followed directly by the
							// server's sensitive_words string.
							NetWorkFragment.this.onFailure("content-has-sensitive-words-error" + words, where);
						} else {
							NetWorkFragment.this.onFailure(json.getString("msg"), where);
						}
						if (cacheOpen)
							cache.closeDB();
					}
				} else {
					if (cacheOpen) {
						cache.updateData2Cache(cacheKey, result);
						cache.closeDB();
					}
					NetWorkFragment.this.onSuccess(json, where, false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				NetWorkFragment.this.onFailure(context.getResources().getString(R.string.result_failure), where);
				if (cacheOpen)
					cache.closeDB();
			}
		}
	}
}
