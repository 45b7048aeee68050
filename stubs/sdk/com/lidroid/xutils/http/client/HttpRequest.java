// Stand-in for the xUtils SDK (com.lidroid.xutils), written for this app from its callers.
package com.lidroid.xutils.http.client;

/** Holds the request methods the app sends. */
public class HttpRequest {

	/**
	 * xUtils also defines PUT, DELETE, HEAD and other methods.
	 */
	public enum HttpMethod {
		GET, POST
	}
}
