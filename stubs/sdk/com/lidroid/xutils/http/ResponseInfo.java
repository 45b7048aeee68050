// Stand-in for the xUtils SDK (com.lidroid.xutils), written for this app from its callers.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/** A successful reply: its body (a String, or the downloaded File), status and headers. */
public class ResponseInfo<T> {
	private final HttpResponse response;
	public final T result;
	public final int statusCode;

	public ResponseInfo(HttpResponse response, T result) {
		this.response = response;
		this.result = result;
		this.statusCode = response.getStatusLine().getStatusCode();
	}

	/** All headers of the given name, e.g. "Set-Cookie". */
	public Header[] getHeaders(String name) {
		// xUtils's ResponseInfo also offers getFirstHeader, getAllHeaders and the reply's
		// contentLength.
		return response.getHeaders(name);
	}
}
