/*
 * Shows the logged-in user's favourite-list messages as a paged pull-to-refresh list and opens a
 * row's target when it is tapped. Every list request goes through requestCollectList to the base
 * class's sendConnection. The reply returns to onSuccess or onFailure tagged with a request code,
 * and that code decides whether the parsed items are added to mList, replace it, or extend it; the
 * whole list then goes to the adapter. pageCount and currentPage are taken from each reply and
 * decide whether a pull-up asks for another page. Tapping a row through pushListener marks it read
 * on the server and opens its push_action target.
 */
package com.nortarex.travel.activity.push;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.ForWardActivity;
import com.nortarex.travel.activity.push.bean.BoxPlaywayBean;
import com.nortarex.travel.activity.user.WebviewActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Todo:收藏的玩法列表 (消息列表)
 */
public class CollectPlaywanListActivity extends NetWorkActivity {
	/**
	 * Request codes passed as `where` to sendConnection and handed back to onSuccess/onFailure to
	 * pick a branch; REQUEST_READ_MSG has no case in onSuccess, so the read reply is not
	 * processed.
	 */
	private static final int REQUEST_READ_MSG = 1;
	private static final int REQUEST_COLLECT_LIST = 2;
	private static final int REQUEST_COLLECT_LIST_DOWN = 3; // 下拉刷新
	private static final int ADD_COLLECT_LIST = 4;

	@ViewInject(R.id.noListText)
	private TextView noListText;
	@ViewInject(R.id.playway_list)
	private PullToRefreshListView refreshListView;
	private CollectPlaywayListAdapter adapter;
	/**
	 * Holds every page loaded so far; initial and pull-up loads append to it, pull-down replaces
	 * its contents, and this same list object is given to the adapter each time.
	 */
	private List<BoxPlaywayBean> mList = new ArrayList<BoxPlaywayBean>();
	/**
	 * pageCount and currentPage are overwritten from each successful list reply; a pull-up
	 * requests another page only while currentPage < pageCount.
	 */
	private int pageCount;
	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_playway);

		setText(true, "玩法收藏");
		setLeftIC(true, R.drawable.back_button);

		adapter = new CollectPlaywayListAdapter(this);
		refreshListView.setAdapter(adapter);
		refreshListView.setPullToRefreshOverScrollEnabled(false);
		refreshListView.setScrollingWhileRefreshingEnabled(true);
		// BOTH turns on the pull-down gesture (reload page 1) and the pull-up gesture (next page),
		// both routed to the listener below.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter.setOnPushActionListener(pushListener);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Always asks for page 1; the DOWN code makes onSuccess replace the list
						// instead of appending to it.
						requestCollectList(1, REQUEST_COLLECT_LIST_DOWN, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (currentPage < pageCount) {
							// The page is advanced before the request and onFailure steps it back
							// for ADD_COLLECT_LIST, so a failed load is retried. With currentPage
							// 2 and pageCount 3, page 3 is requested; if that fails, currentPage
							// returns to 2.
							currentPage++;
							requestCollectList(currentPage, ADD_COLLECT_LIST,
									false);
						} else {
							Toast.makeText(context, "亲，已经到底了哦！",
									Toast.LENGTH_SHORT).show();
							// No request is sent on the last page, so this task closes the pull-up
							// indicator after a 200 ms pause.
							new GetDataTask().execute();
						}
					}
				});

		// The first load sends currentPage as the field stands, 0 on a new activity, and shows a
		// progress dialog.
		requestCollectList(currentPage, REQUEST_COLLECT_LIST, true);
	}

	@OnClick(R.id.title_iv_left)
	public void onFinish(View view) {
		finish();
	}

	public CollectPlaywayListAdapter.OnPushActionListener pushListener = new CollectPlaywayListAdapter.OnPushActionListener() {

		@Override
		public void pushAction(BoxPlaywayBean bean) {
			if (bean != null) {
				// An is_read of 0 is flipped to 1 and the row redrawn before the server call, so
				// the list does not wait for the reply.
				if (bean.getIs_read() == 0) {
					bean.setIs_read(1);
					requestReadMes(bean.getId());
					adapter.notifyDataSetChanged();
				}
				String forWardParam = bean.getPush_action();
				if (!TextUtils.isEmpty(forWardParam)) {
					// Values starting with "http" open in the in-app web view with its title
					// hidden; any other value is parsed as a Uri and given to ForWardActivity to
					// route.
					if (forWardParam.startsWith("http")) {
						Intent intent = new Intent(context,
								WebviewActivity.class);
						intent.putExtra("url_webview", forWardParam);
						intent.putExtra("hide_title", true);
						startActivity(intent);
					} else {
						Intent forIntent = new Intent(context,
								ForWardActivity.class);
						forIntent.setData(Uri.parse(forWardParam));
						context.startActivity(forIntent);
					}
				}
			}
		}

	};

	/**
	 * 收藏玩法 列表
	 * 
	 * @param currentPage
	 */
	private void requestCollectList(int currentPage, int where,
			boolean isShowDialog) {
		// Nothing is sent without a login; the session comes from the stored user and the page
		// size is fixed at 10.
		if (SharePrenceUtil.isLogin(context)) {
			UserEntity userBean = SharePrenceUtil.getUserEntity(context);
			setBodyParams(new String[] { "session", "currentPage", "pageSize" },
					new String[] { userBean.getSession(), currentPage + "",
							"10" });
			sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
					new String[] { "method" },
					new String[] { "ranger.appPushMsg.getPlayFavoriteMsgList" },
					where, isShowDialog, false);
		}
	}

	/**
	 * 已读的消息
	 * 
	 * @param msgId
	 */
	private void requestReadMes(String msgId) {
		if (SharePrenceUtil.isLogin(context)) {
			UserEntity userBean = SharePrenceUtil.getUserEntity(context);
			setBodyParams(new String[] { "session", "msg_id" }, new String[] {
					userBean.getSession(), msgId });
			sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
					new String[] { "method" },
					new String[] { "ranger.appPushMsg.readMsg" }, REQUEST_READ_MSG,
					false, false);
		}
	}

	@Override
	protected void onSuccess(JSONObject result, int where,
			boolean isHaveInternet) {
		JSONArray array;
		JSONObject object;
		BoxPlaywayBean bean;
		switch (where) {
		case REQUEST_COLLECT_LIST:
			if (null != result) {
				// Paging values from the reply replace the local ones, so the page number the
				// server reports takes the place of the one incremented in onPullUpToRefresh.
				pageCount = result.optInt("pageCount");
				currentPage = result.optInt("currentPage");
				array = result.optJSONArray("list");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						object = array.optJSONObject(i);
						if (object != null) {
							bean = new BoxPlaywayBean(object);
							mList.add(bean);
						}
					}
				}
				adapter.setData(mList, noListText);
			}
			break;

		case REQUEST_COLLECT_LIST_DOWN:
			pageCount = result.optInt("pageCount");
			currentPage = result.optInt("currentPage");
			array = result.optJSONArray("list");
			if (array != null && array.length() > 0) {
				// The list is cleared only when the reply carries items, so an empty reply keeps
				// the current entries on screen.
				mList.clear();
				for (int i = 0; i < array.length(); i++) {
					object = array.optJSONObject(i);
					if (object != null) {
						bean = new BoxPlaywayBean(object);
						mList.add(bean);
					}
				}
			}
			adapter.setData(mList, noListText);
			refreshListView.onRefreshComplete();
			break;
		case ADD_COLLECT_LIST:
			if (null != result) {
				pageCount = result.optInt("pageCount");
				currentPage = result.optInt("currentPage");
				array = result.optJSONArray("list");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						object = array.optJSONObject(i);
						if (object != null) {
							bean = new BoxPlaywayBean(object);
							mList.add(bean);
						}
					}
				}
				// The parsed page has already been appended to mList, so the adapter is given
				// the whole list to show in place of the old one.
				adapter.setData(mList, noListText);
				refreshListView.onRefreshComplete();
			}
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		// Every failed request closes the refresh indicator, including the initial load and the
		// read request.
		refreshListView.onRefreshComplete();
		// The > 0 guard keeps the page counter from going below zero.
		if (where == ADD_COLLECT_LIST && currentPage > 0) {
			currentPage--;
		}
		if (!CommonUtils.isEmpty(result)) {
			ToastUtil.show(this, result);
		}
	}

	/**
	 * Only waits 200 ms on a background thread; onPostExecute runs on the UI thread, where the
	 * refresh indicator can be closed.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			refreshListView.onRefreshComplete();
		}
	}
}
