/*
 * Lightweight requests to the older API. Each call URL-encodes the keys and values, starts a new
 * thread that runs one HttpURLConnection request, and posts the body text or an error to the
 * caller's Handler as a Message. Static helpers then read the older reply format to check success
 * and pick an error message.
 */
package com.nortarex.travel.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 旧接口（c=...&a=...）的轻量请求：在后台线程发送，结果以 Message 交给 Handler，
 * what 为调用方给的值、obj 为响应字符串；网络出错时 what 为 NET_ERROR。
 * 响应格式 {"ret":"1","data":{...},"msg":"..."}，ret 为 1 表示成功。
 */
public class LightHttpUtils {
	/** 网络错误时发给 Handler 的 what */
	public static final int NET_ERROR = 3;

	/**
	 * Appends the encoded pairs with "&" when the URL already has a query and with "?" otherwise.
	 * For example, "x?c=Pay" with key a and value payment becomes "x?c=Pay&a=payment".
	 */
	public static void getDataByNetGet(Handler handler, String url, String[] keys, String[] values, int what) {
		String query = encode(keys, values);
		send(handler, url + (url.contains("?") ? "&" : "?") + query, null, what);
	}

	/**
	 * Sending a non-null body is what makes request use POST.
	 */
	public static void getDataByNetPost(Handler handler, String url, String[] keys, String[] values, int what) {
		send(handler, url, encode(keys, values), what);
	}

	/** 旧接口是否返回成功 */
	public static boolean isRigth(String json) {
		// Empty or unparseable text counts as failure. optString turns a numeric ret of 1 into
		// "1", so a number and a string both match.
		if (TextUtils.isEmpty(json))
			return false;
		try {
			return "1".equals(new JSONObject(json).optString("ret"));
		} catch (JSONException e) {
			return false;
		}
	}

	/** 旧接口的错误信息，没有时用通用失败提示 */
	public static String getErrorMsg(String json, Context context) {
		String msg = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				msg = new JSONObject(json).optString("msg");
			} catch (JSONException e) {
				msg = null;
			}
		}
		// Falls back to the shared failure text when the reply is empty, not JSON, or has no msg.
		return TextUtils.isEmpty(msg) ? context.getString(R.string.result_failure) : msg;
	}

	public static void showError(String json, Context context) {
		ToastUtil.show(context, getErrorMsg(json, context));
	}

	private static String encode(String[] keys, String[] values) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < keys.length; i++) {
				// Pairs are joined with "&", and there is none before the first pair.
				if (i > 0)
					sb.append('&');
				// A null value is sent as an empty string. A null key would fail here.
				sb.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on the platform, so this only wraps the checked exception.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static void send(final Handler handler, final String url, final String body, final int what) {
		new Thread() {
			@Override
			public void run() {
				// The message starts with the caller's what. Any IOException, including a non-2xx
				// status, replaces it with NET_ERROR and a null obj.
				Message msg = handler.obtainMessage(what);
				try {
					msg.obj = request(url, body);
				} catch (IOException e) {
					msg.what = NET_ERROR;
					msg.obj = null;
				}
				// Sent from the worker thread. The Handler runs handleMessage on its own looper's
				// thread.
				handler.sendMessage(msg);
			}
		}.start();
	}

	private static String request(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (NortarexApplication.userAgent != null)
				conn.setRequestProperty("User-Agent", NortarexApplication.userAgent);
			// With no body, this is a plain GET.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status outside 200 to 299 is raised as an IOException, so the caller sees
			// NET_ERROR rather than an error page.
			if (conn.getResponseCode() / 100 != 2)
				throw new IOException("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			// The connection is released on both the success and the exception path.
			conn.disconnect();
		}
	}
}
