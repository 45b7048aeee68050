/*
 * Base activity that sends signed HTTP requests through a shared xUtils client and turns each JSON
 * reply into calls to the subclass's onSuccess or onFailure, tagged with the caller's where code.
 * A subclass may first stage POST body values or files with setBodyParams, then call one of the
 * sendConnection overloads, all of which funnel into the seven-argument version. Each request gets
 * its own HttpCallBack, which can serve a cached reply first, shows and hides the shared progress
 * dialog, and classifies the server's JSON. The vector of live handlers both counts requests for
 * the dialog and lets onDestroy cancel them.
 */
package com.nortarex.travel.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.customview.CustomProgressDialog;
import com.nortarex.travel.dao.CacheTabUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.HttputilHelp;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.UrlUtil;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetWorkActivity extends BaseActivity {
/**
 * Points at this activity so the inner callback can pass it to the logout handler.
 */
protected NetWorkActivity context;
protected CustomDialog dialog;
private HttpUtils_2 httpUtils;
private CustomProgressDialog progressDialog;//默认ProgressDialog
private List<NameValuePair> bodyParams;
private String [] fileKey;
private File[] uploadFile;
/**
 * These two flags are set by the setBodyParams overloads and cleared by the next POST send, so
 * staged body values or files go out with one POST only; a GET leaves them staged.
 */
private boolean existsBodyParam;
private boolean existsFile;
/**
 * Holds the handlers of sent requests; dismissDialog treats its size as the number still
 * outstanding, and onDestroy cancels whatever remains.
 */
private Vector<HttpHandler<String>> vector; 
private Handler handler;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	context = this;
	progressDialog = new CustomProgressDialog(this);
	dialog=new CustomDialog(context);
	progressDialog.setMessage("载入中...");
	httpUtils = HttputilHelp.getHttpUtils();
	// 30000 ms is a 30 second timeout.
	httpUtils.configTimeout(30000);
	httpUtils.configUserAgent(NortarexApplication.userAgent);
	vector = new Vector<HttpHandler<String>>();
}

@Override
public void setContentView(int layoutResID) {
	super.setContentView(layoutResID);
	
	// Runs right after the layout is inflated, so subclasses can look up views in setupData.
	setupData();
}

public void setProgressCancelable(boolean canable){
	progressDialog.setCancelable(canable);
}

public void setProgressDialogMessage(String message){
	progressDialog.setMessage(message);
}

public void setVersion(String verString){
	// Constant.V is static and sendConnection resets it to "1.0" after each send, so a version set
	// here applies only to the next request.
	Constant.V=verString;
}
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
public void sendConnection(HttpRequest.HttpMethod method,String url,String[] argsKeys,String[] argsValues,int where,
		boolean isShow,boolean isCacheOpen){
	boolean isNetwork=true;
	// 判断网络是否打开
	if(!CommonUtils.isNetworkConnected(this)){
		isNetwork=false;
		progressDialog.dismiss();
		onFailure("您的网络未连接，请检查您的网络连接", where);
	}
	
	// This check runs after the offline branch, so a mismatched call can report a failure and then
	// throw.
	if(argsKeys.length!=argsValues.length){
		throw new IllegalArgumentException("check your Params key or value length!");
	}
	
	HttpCallBack httpCallback= new HttpCallBack(where,isShow,isCacheOpen,isNetwork);
	RequestParams params = new RequestParams();
	// tempParams mirrors each query parameter as key and value joined with no separator, e.g. key
	// id with value 5 becomes id5; only these strings feed the signature, and the sign parameter
	// itself is left out.
	List<String> tempParams=new ArrayList<String>();
	for (int i = 0; i < argsKeys.length; i++) {
		tempParams.add(argsKeys[i]+argsValues[i]);
		params.addQueryStringParameter(argsKeys[i], argsValues[i]);
	}
	params.addQueryStringParameter("format", "json");//默认格式为json
	tempParams.add("formatjson");
	//添加公共参数
	params.addQueryStringParameter("app_key", "android_trip_app");
	tempParams.add("app_keyandroid_trip_app");
	params.addQueryStringParameter("v",Constant.V);
	tempParams.add("v"+Constant.V);
	params.addQueryStringParameter("sign_method","md5");
	tempParams.add("sign_methodmd5");
	//获取时间戳
	String t=ParamsUtil.getTimeString(System.currentTimeMillis());
	params.addQueryStringParameter("t",t);
	tempParams.add("t"+t);
	// The signature is computed after all other query parameters are added, so a parameter added
	// after this line would not be covered by it.
	String sign=ParamsUtil.getStringRises(tempParams);
	params.addQueryStringParameter("sign",sign);
	
	// Staged body values and files are attached only for POST, and their flags are cleared so they
	// are not sent again.
	if(method==HttpRequest.HttpMethod.POST){
		//body参数判断
		if(existsBodyParam){
			params.addBodyParameter(bodyParams);
			existsBodyParam=false;
		}
		//上传文件判断
		if(existsFile){
			for (int i = 0; i < fileKey.length; i++) {
				params.addBodyParameter(fileKey[i],uploadFile[i]);
			}
			existsFile=false;
		}
	}
	//重置调用userAgent
	httpUtils.configUserAgent(NortarexApplication.userAgent);
	// 重置保存的Cookie
	DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpUtils.getHttpClient();  
    defaultHttpClient.setCookieStore(null);  
	
	HttpHandler<String> httpHandler = httpUtils.send(method, url, params, httpCallback);
	// Recorded so dismissDialog and onDestroy can reach it.
	vector.add(httpHandler);
	Constant.V="1.0";//重置版本值
}
/**
 * 如果是post提交，需要设置body
 * @param bodyKey 
 * @param bodyValue
 */
public void setBodyParams(String[] bodyKey,String[] bodyValue){
	if(bodyKey.length!=bodyValue.length ){
		throw new IllegalArgumentException("check your BodyParams key or value length!");
	}
	// Replaces any body staged earlier; the list stays set until a successful reply nulls it, and
	// each new HttpCallBack folds its text into the cache key.
	bodyParams=new ArrayList<NameValuePair>();
	String bodyParam="body参数：";
	for (int i = 0; i < bodyKey.length; i++) {
		BasicNameValuePair body=new BasicNameValuePair(bodyKey[i], bodyValue[i]);
		bodyParam+=bodyKey[i]+"="+bodyValue[i]+"&";
		bodyParams.add(body);
	}
	// Drops the trailing & from the log text; with no keys the prefix contains no & and is logged
	// as is.
	if(bodyParam.lastIndexOf("&")>0)
		//去除&符号
	bodyParam=bodyParam.substring(0,bodyParam.length()-1);
	existsBodyParam=true;
	LogUtils.e(bodyParam);
}

/**
 * 上传文件或图片
 * @param bodyKey 文件或图片的key
 * @param uploadFile 文件或图片的file
 */
public void setBodyParams(String[] bodyKey,File[] uploadFile){
	if(bodyKey.length!=uploadFile.length ){
		throw new IllegalArgumentException("check your BodyFile key or value length!");
	}
	// Keeps the caller's arrays, so changing them before the POST is sent changes what is
	// uploaded.
	this.fileKey=bodyKey;
	this.uploadFile=uploadFile;
	String bodyFile="bodyfile参数：";
	for (int i = 0; i < bodyKey.length; i++) {
		// Only file names are logged, and each uploadFile entry must be non-null or getName
		// throws.
		bodyFile+=bodyKey[i]+"="+uploadFile[i].getName()+"&";
	}
	existsFile=true;
	LogUtils.e(bodyFile);
}

protected abstract void onFailure(String result, int where);

protected abstract void onSuccess(JSONObject response, int where, boolean isCache);

/**
 * 发送数据--默认get
 * @param url 要连接的URL
 * @param argsKeys 请求参数key
 * @param argsValues 请求参数value
 * @param where 标示
 * @param isShow 是否显示进度对话框
 */
public void sendConnection(String url,String[] argsKeys,String[] argsValues,int where,boolean isShow){
	sendConnection(HttpRequest.HttpMethod.GET, url, argsKeys, argsValues, where,isShow,false);
}

/**
 * 发送数据--默认get
 * @param url 要连接的URL
 * @param argsKeys 请求参数key
 * @param argsValues 请求参数value
 * @param where 标示
 * @param isShow 是否显示进度对话框
 * @param isCacheOpen 是否开启缓存 
 */
public void sendConnection(String url,String[] argsKeys,String[] argsValues,int where,boolean isShow,boolean isCacheOpen){
	sendConnection(HttpRequest.HttpMethod.GET, url, argsKeys, argsValues, where,isShow,isCacheOpen);
}

/**
 * 发送数据--默认get
 * @param url 要连接的URL
 * @param argsKeys 请求参数key
 * @param argsValues 请求参数value
 * @param where 标示
 */
public void sendConnection(String url,String[] argsKeys,String[] argsValues,int where){
	sendConnection(HttpRequest.HttpMethod.GET, url, argsKeys, argsValues, where,false,false);
}

/**
 * 发送数据
 * @param method get/post
 * @param url 要连接的URL
 * @param argsKeys 请求参数key
 * @param argsValues 请求参数value
 * @param where 标示
 */
public void sendConnection(HttpRequest.HttpMethod method,String url,String[] argsKeys,String[] argsValues,int where){
	sendConnection(method, url, argsKeys, argsValues, where,false,false);
}

/**
 * 发送数据--默认get
 * @param url 要连接的URL
 * @param argsKeys 请求参数key
 * @param argsValues 请求参数value
 */
public void sendConnection(String url,String[] argsKeys,String[] argsValues){
	sendConnection(HttpRequest.HttpMethod.GET, url, argsKeys, argsValues, 0,false,false);
}

/**
 * 发送数据--默认get
 * @param url 要连接的URL
 * @param argsKeys 请求参数key
 * @param argsValues 请求参数value
 * @param isShow 是否显示默认对话框：true 显示/false 不显示
 */
public void sendConnection(String url,String[] argsKeys,String[] argsValues,boolean isShow){
	sendConnection(HttpRequest.HttpMethod.GET, url, argsKeys, argsValues, 0,isShow,false);
}

/**
 * 发送数据--默认get
 * @param url 要连接的URL
 * @param where 标示
 * @param isShow 是否显示进度对话框
 */
public void sendConnection(String url,int where,boolean isShow){
	// Empty arrays pass the length check, so only the common signed parameters are sent.
	sendConnection(HttpRequest.HttpMethod.GET, url, new String[0], new String[0],where,isShow,false);
}

/**
 * 发送数据--默认get
 * @param url 要连接的URL
 * @param where 标示
 */
public void sendConnection(String url,int where){
	sendConnection(HttpRequest.HttpMethod.GET, url, new String[0], new String[0],where,false,false);
}

/**
 * This and the next three methods are empty hooks; HttpCallBack forwards its events to them with
 * the request's where code, and subclasses override the ones they need.
 */
protected void onStart(int where) {
}

protected void onCancelled(int where) {
}

protected void onLoading(long total, long current, boolean isUploading, int where) {
}

protected void setupData(){
	
}

/**
 * Counts completions against vector: with three requests out, the first two completions shrink it
 * from 3 to 1 by removing the first entry, and the third hides the dialog and empties it. The
 * entry removed is the first one, not the handler that finished. Within this class only onSuccess
 * and onFailure call it, so a cancelled request keeps its entry.
 */
public void dismissDialog(){
	if(vector.size()>1)
		vector.remove(0);
	else{
		if(!isFinishing()&&progressDialog.isShowing())
			progressDialog.dismiss();
		vector.clear();
	}
}

public void showDialog(){
	// Skips show when the dialog is already visible or the activity is finishing.
	if(!progressDialog.isShowing()&&!this.isFinishing())
		progressDialog.show();
}

@Override
protected void onDestroy() {
	super.onDestroy();
	// Cancels every handler still recorded.
	for (HttpHandler<String> httpHandler : vector) {
		httpHandler.cancel();
	}
}
	
	
/**
 * One instance per request; it captures where, the dialog and cache flags, and the staged body
 * text at send time.
 */
private class HttpCallBack extends RequestCallBack<String>  {
	
	private int where;
	private boolean showDialog;
	private boolean cacheOpen;
	private String cacheKey;
	private final String body;
	private CacheTabUtil cache;
	private boolean isNetwork;
	
	public HttpCallBack(int where,boolean showDialog,boolean cacheOpen,boolean isNetwork){
		// 缓存按地址与请求体区分：不同的产品、订单、用户各有各的缓存
		this.body=bodyParams==null?"":bodyParams.toString();
		this.where=where;
		this.showDialog=showDialog;
		this.cacheOpen=cacheOpen;
		this.isNetwork=isNetwork;
	}
	
	@Override
	public void onStart() {
		if(showDialog)
			showDialog();
		LogUtils.i("请求："+getRequestUrl());
		NetWorkActivity.this.onStart(where);
		// With caching on, a stored reply is delivered with isCache true before the network
		// answers; the live reply may then arrive as a second onSuccess with isCache false, so
		// subclasses can see two successes for one request.
		if(cacheOpen){
			cache=new CacheTabUtil(mContext);
			cacheKey=UrlUtil.getCacheKey(getRequestUrl())+body;
			JSONObject	result2Cache = cache.getData2Cache(cacheKey);
			if(result2Cache!=null)
				NetWorkActivity.this.onSuccess(result2Cache, where, true);
		}
	}

	@Override
	public void onCancelled() {
		NetWorkActivity.this.onCancelled(where);
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		NetWorkActivity.this.onLoading(total, current, isUploading, where);
	}

	@Override
	public void onFailure(HttpException ex, String msg) {
		LogUtils.e(msg,ex);
		// The server's message is only logged; the caller gets the generic result_failure string.
		String result=mContext.getResources().getString(R.string.result_failure);
		dismissDialog();
		NetWorkActivity.this.onFailure(result,where);
		if(cacheOpen)
			cache.closeDB();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// 保存cookie
		ParamsUtil.setCookie(mContext, responseInfo);
		String result=responseInfo.result;
		LogUtils.i("返回:"+result);
		// The staged body is cleared only here, once a reply arrives; after a failure it remains
		// and feeds the next request's cache key.
		if(bodyParams!=null)
		bodyParams=null;
		dismissDialog();
		try {
			JSONObject json=new JSONObject(result);
			// Replies containing data are classified by sub_code, then code, then msg; if none of
			// the three match, neither onSuccess nor onFailure runs.
			if(json.has("data")){
				// 未登入或登入过期
				if("miss-session_id".equals(json.optString("sub_code"))||"no-session-data".equals(json.optString("sub_code"))){
					NetWorkActivity.this.onFailure(json.getString("msg"), where);
					if(cacheOpen)
						cache.closeDB();
					NortarexApplication.getInstance().loginOutHandler(context);
					if(!Constant.SINGLE_MODELE){
						Intent intent=new Intent(mContext,LoginActivity.class);
						mContext.startActivity(intent);
						Constant.SINGLE_MODELE=true;
					}
				}else if("A0006".equals(json.optString("code"))){
					if(cacheOpen){
						cache.updateData2Cache(cacheKey, result);
						cache.closeDB();
					}
					try {
						NetWorkActivity.this.onSuccess(json.getJSONObject("data"), where,false);
					} catch (JSONException e) {
						e.printStackTrace();
						NetWorkActivity.this.onSuccess(json, where,false);
					}
				}else if(json.has("msg")){
					// For sensitive-word errors the failure text is the fixed marker followed
					// directly by data.sensitive_words.
					if(json.optString("sub_code").length()>0&&json.optString("sub_code").contains("sensitive")){
						String splits=json.getJSONObject("data").optString("sensitive_words");
						StringBuffer sb=new StringBuffer("content-has-sensitive-words-error");
					    sb.append(splits);
					    NetWorkActivity.this.onFailure(sb.toString(), where);
					}else{
						NetWorkActivity.this.onFailure(json.getString("msg"), where);
					}
					if(cacheOpen)
						cache.closeDB();
				}
			}else{
				if(cacheOpen){
					cache.updateData2Cache(cacheKey, result);
					cache.closeDB();
				}
				NetWorkActivity.this.onSuccess(json, where,false);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
			String msg=mContext.getResources().getString(R.string.result_failure);
			NetWorkActivity.this.onFailure(msg, where);
			if(cacheOpen)
				cache.closeDB();
		}
	}
	}

}
