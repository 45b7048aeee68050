// Stand-in for the xUtils SDK (com.lidroid.xutils), written for this app from its callers.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * One request, run on a background thread; its callbacks are posted to the main thread. The
 * pending counter is decremented once the outcome has been handled there.
 */
public class HttpHandler<T> implements Runnable {
	private final HttpClient client;
	private final HttpUriRequest request;
	private final File target;
	private final RequestCallBack<T> callBack;
	private final AtomicInteger pending;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private boolean finished;

	/** target: the file a download is written to (appended on a 206 reply), or null for a String reply. */
	public HttpHandler(HttpClient client, HttpUriRequest request, File target, RequestCallBack<T> callBack,
			AtomicInteger pending) {
		this.client = client;
		this.request = request;
		this.target = target;
		this.callBack = callBack;
		this.pending = pending;
	}

	/** Aborts the request: onCancelled is delivered instead of onSuccess/onFailure. */
	public void cancel() {
		if (cancelled || finished)
			return;
		cancelled = true;
		request.abort();
		main.post(new Runnable() {
			public void run() {
				callBack.onCancelled();
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		main.post(new Runnable() {
			public void run() {
				if (!cancelled)
					callBack.onStart();
			}
		});
		ResponseInfo<T> info = null;
		HttpException error = null;
		String msg = null;
		try {
			HttpResponse response = client.execute(request);
			int code = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			Object result;
			// Here a 416 on a download counts as success with the file as its result, while xUtils
			// reports it as a failure saying the file may already be complete.
			if (target != null && code == 416) { // nothing left to resume: the file is complete
				EntityUtils.consume(entity);
				result = target;
			} else if (code >= 300) {
				EntityUtils.consume(entity);
				msg = response.getStatusLine().getReasonPhrase();
				throw new HttpException(code + " " + msg);
			} else if (target == null) {
				result = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			} else {
				try (InputStream in = entity.getContent(); OutputStream out = new FileOutputStream(target, code == 206)) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
				}
				result = target;
			}
			info = new ResponseInfo<T>(response, (T) result);
		} catch (HttpException e) {
			error = e;
		} catch (Exception e) {
			error = new HttpException(e);
			msg = e.getMessage();
		}
		final ResponseInfo<T> fInfo = info;
		final HttpException fError = error;
		final String fMsg = msg;
		main.post(new Runnable() {
			public void run() {
				try {
					if (cancelled)
						return;
					finished = true;
					if (fInfo != null)
						callBack.onSuccess(fInfo);
					else
						callBack.onFailure(fError, fMsg);
				} finally {
					pending.decrementAndGet();
				}
			}
		});
	}
}
