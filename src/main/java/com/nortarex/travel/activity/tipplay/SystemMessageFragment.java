/*
 * Lists system messages in pages of eight, with pull-to-refresh loading more. requestData sends
 * the first request under REQUEST_MAIN; its reply replaces the adapter rows and shows or hides an
 * empty-state notice. Each pull sends REQUEST_PULL, and that reply is appended to the rows.
 * sendRequest builds a signed System/GetMessageList call with the push registration id, plus uid
 * and session token when a user is logged in. Paging is taken from the adapter's current row
 * count. Success and failure both end the refresh animation.
 */
package com.nortarex.travel.activity.tipplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.adapter.DialogUeAdapter;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.tipplay.SystemEntity;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.receiver.PushUtil;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemMessageFragment extends NetWorkFragment {
	
	/**
	 * These codes are matched against where in onSuccess: 1 replaces the list and 2 appends to it.
	 * Any other code is ignored.
	 */
	private static final int REQUEST_MAIN = 1, REQUEST_PULL = 2;
	
	@ViewInject(R.id.pull_refresh_listview)
	private PullToRefreshListView listview;	
	@ViewInject(R.id.no_tip)
	private View tagView;
	@ViewInject(R.id.like_tip)
	private TextView tagText;
	
	private DialogUeAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new DialogUeAdapter(context);
		listview.setAdapter(adapter);
		ILoadingLayout loading = listview.getLoadingLayoutProxy();
		loading.setLoadingDrawable(getResources().getDrawable(
				R.anim.dialogue_loading_anim));
		// A pull gesture requests the next page with show set to false, unlike the first load in
		// requestData.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				sendRequest(REQUEST_PULL,false);
			}
		});
	}
	
	public void sendRequest(int want,boolean show){
		long currentM = System.currentTimeMillis();
		String sign = ParamsUtil.getSign("System", "GetMessageList", currentM);
		String jpushToken = PushUtil.getInstance().getRegistrationID(context);
		// start is the offset of the next page. With 16 rows already shown, the call asks for rows
		// from 16 with limit 8, so a pull adds the following block of eight.
		int start = adapter.getCount();
		String keys[], values[];
		// A logged-in user adds uid and token. Otherwise the push registration id is the only
		// per-device value sent.
		if (SharePrenceUtil.isLogin(context)) {
			UserEntity user = SharePrenceUtil.getUserEntity(context);
			String userId = user.getEntity_id();
			String token = user.getSession();
			keys = new String[] { "c", "a", "t", "sign", "dev_token",
					"category", "sys_type", "status", "uid", "token", "start",
					"limit" };
			values = new String[] { "System", "GetMessageList",
					currentM + "", sign, jpushToken, "1", "3", "1", userId,
					token, start + "", "8" };
		} else {
			keys = new String[] { "c", "a", "t", "sign", "dev_token",
					"category", "sys_type", "status", "start", "limit" };
			values = new String[] { "System", "GetMessageList",
					currentM + "", sign, jpushToken, "1", "3", "1", start + "",
					"8" };
		}
		sendConnection(Constant.BASE_URL, keys, values, want, show, true);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case REQUEST_MAIN:
			adapter.setDatas(getSystemList(result));
			// The refresh header is reset after every reply, here, in the append branch and in
			// onFailure.
			listview.onRefreshComplete();
			// The empty-state notice is decided only by the first-page load. Appended pages never
			// change it.
			if (adapter.getCount() == 0) {
				tagView.setVisibility(View.VISIBLE);
				tagText.setText("暂时没有系统消息哦");
			} else {
				tagView.setVisibility(View.GONE);
			}
			break;
		case REQUEST_PULL:
			// An empty page adds nothing and leaves the existing rows and notice as they are.
			adapter.addDatas(getSystemList(result));
			listview.onRefreshComplete();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onFailure(String result, int where) {
		listview.onRefreshComplete();
		ToastUtil.show(context, result);
	}

	/**
	 * Missing or non-array "data" yields an empty list rather than null. Each element is read back
	 * as a JSON string and mapped to SystemEntity by Gson.
	 */
	public List<SystemEntity> getSystemList(JSONObject result) {
		List<SystemEntity> list = new ArrayList<SystemEntity>();
		JSONArray obj = result.optJSONArray("data");
		if (obj != null) {
			Gson gson = new Gson();
			for (int i = 0; i < obj.length(); i++) {
				String json = obj.optString(i);
				if(json!=null){
					SystemEntity entity = gson.fromJson(json, SystemEntity.class);
					list.add(entity);
				}
			}
		}
		return list;
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		View mainView = inflater.inflate(R.layout.fragment_systemmessage, null);
		return mainView;
	}

	@Override
	protected void requestData() {
		sendRequest(REQUEST_MAIN,true);
	}
}
