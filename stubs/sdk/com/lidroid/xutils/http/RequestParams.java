// Stand-in for the xUtils SDK (com.lidroid.xutils), written for this app from its callers.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

/** Query parameters, form fields and files of one request. */
public class RequestParams {
	private final List<NameValuePair> query = new ArrayList<NameValuePair>();
	private final List<NameValuePair> body = new ArrayList<NameValuePair>();
	private final List<String> fileKeys = new ArrayList<String>();
	private final List<File> files = new ArrayList<File>();

	/**
	 * There is no addHeader and no addBodyParameter(String, String) here, unlike xUtils's
	 * RequestParams.
	 */
	public void addQueryStringParameter(String name, String value) {
		query.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(List<NameValuePair> params) {
		body.addAll(params);
	}

	public void addBodyParameter(String name, File file) {
		fileKeys.add(name);
		files.add(file);
	}

	/**
	 * The request for these parameters: the query URL-encoded onto the url; for POST the fields
	 * as a form, or as multipart together with the files when files were added.
	 */
	public HttpRequestBase toRequest(HttpRequest.HttpMethod method, String url) {
		if (!query.isEmpty())
			url += (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(query, StandardCharsets.UTF_8);
		if (method == HttpRequest.HttpMethod.GET)
			return new HttpGet(url);
		HttpPost post = new HttpPost(url);
		if (!files.isEmpty()) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create()
					.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(StandardCharsets.UTF_8);
			ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
			for (NameValuePair p : body)
				builder.addTextBody(p.getName(), p.getValue() == null ? "" : p.getValue(), text);
			for (int i = 0; i < files.size(); i++)
				builder.addBinaryBody(fileKeys.get(i), files.get(i));
			post.setEntity(builder.build());
		} else if (!body.isEmpty()) {
			post.setEntity(new UrlEncodedFormEntity(body, StandardCharsets.UTF_8));
		}
		return post;
	}
}
