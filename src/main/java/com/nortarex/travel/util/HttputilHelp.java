/*
 * Lazily creates one shared HttpUtils_2 and, on every call, sets its DefaultHttpClient's cookie
 * store to null before returning it.
 */
package com.nortarex.travel.util;

import com.lidroid.xutils.HttpUtils_2;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttputilHelp {
	private static HttpUtils_2 httpUtils;
	private HttputilHelp(){
				
	}
	public static HttpUtils_2 getHttpUtils(){
		if(httpUtils==null)
			httpUtils=new HttpUtils_2();
		((DefaultHttpClient) httpUtils.getHttpClient()).setCookieStore(null);
		return httpUtils;
	}
}
