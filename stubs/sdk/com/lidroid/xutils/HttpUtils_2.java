// Stand-in for the xUtils SDK (com.lidroid.xutils), written for this app from its callers.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/** HTTP over Apache httpclient; requests run on a small shared pool, callbacks on the main thread. */
@SuppressWarnings("deprecation")
public class HttpUtils_2 {
	private static final int THREADS = 3;
	private static final AtomicInteger PENDING = new AtomicInteger();
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils_2");
			t.setDaemon(true);
			return t;
		}
	});
	private final DefaultHttpClient client;

	public HttpUtils_2() {
		PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
		manager.setDefaultMaxPerRoute(THREADS);
		// No timeout or retry handler is set here, so httpclient's defaults apply until
		// configTimeout is called; xUtils's HttpUtils starts with a 15 second timeout and retries
		// failed requests.
		client = new DefaultHttpClient(manager);
	}

	/** Requests sent and not yet answered on the main thread (for a launcher or test to wait on). */
	public static int pendingCount() {
		return PENDING.get();
	}

	public HttpClient getHttpClient() {
		return client;
	}

	/** Connect and read timeout, in ms. */
	public void configTimeout(int timeout) {
		HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
		HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
	}

	public void configUserAgent(String userAgent) {
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
	}

	/** The reply body is delivered as a String. */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		// params must be non-null here because toRequest is called on it, and no reply is cached;
		// xUtils accepts null params and caches GET replies.
		return start(params.toRequest(method, url), null, callBack);
	}

	/** Saves url to target; with autoResume an existing partial file is continued. */
	public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
		File file = new File(target);
		HttpGet get = new HttpGet(url);
		if (autoResume && file.length() > 0)
			get.setHeader("Range", "bytes=" + file.length() + "-");
		return start(get, file, callBack);
	}

	private <T> HttpHandler<T> start(HttpUriRequest request, File target, RequestCallBack<T> callBack) {
		callBack.setRequestUrl(request.getURI().toString());
		HttpHandler<T> handler = new HttpHandler<T>(client, request, target, callBack, PENDING);
		PENDING.incrementAndGet();
		EXECUTOR.execute(handler);
		return handler;
	}
}
