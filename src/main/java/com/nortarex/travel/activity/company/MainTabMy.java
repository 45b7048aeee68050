/*
 * Shows the logged-in user's nickname and a list of tour groups fetched with
 * ranger.tourGroup.index. requestData posts the session with page 1 and page size 20 to
 * Constant.BASE_URL through the NetWorkFragment helpers. onSuccess parses the whole reply with
 * Gson into ShMy and hands its list to ShMyAdapter. On failure the server message is shown as a
 * toast.
 */
package com.nortarex.travel.activity.company;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * 服务师首页的“我”：当前用户名和我带的团(出发时间、人数、产品)，取自 ranger.tourGroup.index。
 */
public class MainTabMy extends NetWorkFragment {

	/**
	 * Request code passed to sendConnection and returned as where. Only one request is sent, so
	 * onSuccess does not check it.
	 */
	private static final int REQUEST_MY_LIST = 1;

	@ViewInject(R.id.my_user_name)
	private TextView userName;
	@ViewInject(R.id.my_order_list)
	private ListView listView;
	private ShMyAdapter adapter;

	@Override
	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.sh_fragment_my, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ShMyAdapter(context);
		listView.setAdapter(adapter);
		userName.setText(SharePrenceUtil.getUserEntity(context).getNickname());
	}

	@Override
	protected void requestData() {
		UserEntity user = SharePrenceUtil.getUserEntity(context);
		// Only the first 20 groups are asked for; no further page is requested here.
		setBodyParams(new String[] { "session", "currentPage", "pageSize" }, new String[] { user.getSession(), "1", "20" });
		// The API name goes in the method query parameter, and the body carries the fields set
		// just above, so setBodyParams must run first.
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" },
				new String[] { "ranger.tourGroup.index" }, REQUEST_MY_LIST, false, true);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean isCache) {
		// Parses the whole reply object, so list must be a top-level key.
		adapter.setDatas(new Gson().fromJson(result.toString(), ShMy.class).getList());
	}

	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(context, result);
	}
}
