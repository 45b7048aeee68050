package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.ForWardActivity;
import com.nortarex.travel.activity.push.CollectPlaywanListActivity;
import com.nortarex.travel.base.AdapterBase;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.Page;
import com.nortarex.travel.entity.user.PushMessage;
import com.nortarex.travel.entity.user.PushMessageList;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息页面
 * 
 */
public class InboxPublicFragment extends NetWorkFragment implements
		OnItemClickListener {
	@ViewInject(R.id.inboxListView)
	private PullToRefreshListView inboxListView;

	@ViewInject(R.id.noListText)
	private TextView noListText;
	private PushMessageAdapter adapter;
	private Gson gson;
	private Page page;
	public final static int MAIN_MSG = 4;
	public static final int MAIN_LIST = 1;
	public static final int MAIN_LIST_DOWN = 2;
	public static final int MAIN_LIST_PULL = 3;
	/**
	 * Fifteen messages are asked for on each page here, while the private inbox asks for ten.
	 */
	public static final String PAGE_SIZE = "15";
	private static final int REQUEST_UNREAD_MSG_NUM = 6;

	private static final int REQUEST_READ_MSG = 7;
	@ViewInject(R.id.playwayFlag)
	private View playwayFlag;
	@ViewInject(R.id.likeFlag)
	private View likeFlag;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NortarexStatistics.onEvent(context, "inbox_homeview");
		adapter = new PushMessageAdapter();
		inboxListView.setAdapter(adapter);
		gson = new Gson();
		requestData(1, true, MAIN_LIST);
		View view = LayoutInflater.from(context).inflate(R.layout.inbox_head,
				null);
		ViewUtils.inject(this, view);
		listView = inboxListView.getRefreshableView();
		// The inbox header becomes list row 0, so the positions passed to onItemClick include it;
		// onItemClick reads the item through parent.getAdapter() for that reason.
		listView.addHeaderView(view);
		// Set a listener to be invoked when the list should be refreshed.
		inboxListView.setMode(Mode.BOTH);
		inboxListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				requestData(1, false, MAIN_LIST_DOWN);
				// Pulling down reloads both the message list and the badges in the header.
				requestUnreadMesNum();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page is null until the first list response arrives, so a pull-up before then
				// requests the first page again.
				if (page == null) {
					requestData(1, false, MAIN_LIST_DOWN);
					return;
				}
				int current_page = page.getCurrentPage();
				if (current_page < page.getPageCount()) {
					requestData(current_page + 1, false, MAIN_LIST_PULL);
				} else {
					Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT)
							.show();
					new GetDataTask().execute();
				}
			}

		});
		inboxListView.setOnItemClickListener(this);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the header badges update when the user comes back from another
		// screen.
		requestUnreadMesNum();
	}

	/**
	 * 请求是否有新消息
	 */
	private void requestUnreadMesNum() {
		if (SharePrenceUtil.isLogin(context)) {
			UserEntity userBean = SharePrenceUtil.getUserEntity(context);
			setBodyParams(new String[] { "session", "type" }, new String[] {
					userBean.getSession(), "all" });
			sendConnection(
					HttpMethod.POST,
					Constant.BASE_URL,
					new String[] { "method" },
					new String[] {
							"ranger.appPushMsg.getInboxCount" },
					REQUEST_UNREAD_MSG_NUM, false, false);
		}

	}

	/**
	 * 请求消息为已读
	 * 
	 * @param msg_id
	 */
	private void requestReadMes(String msg_id) {
		if (SharePrenceUtil.isLogin(context)) {
			UserEntity userBean = SharePrenceUtil.getUserEntity(context);
			setBodyParams(new String[] { "session", "msg_id" }, new String[] {
					userBean.getSession(), msg_id });
			sendConnection(HttpMethod.POST, Constant.BASE_URL,
					new String[] { "method" },
					new String[] { "ranger.appPushMsg.readMsg" },
					REQUEST_READ_MSG, false, false);
		}

	}

	@OnClick(R.id.playwayLayout)
	public void doPlaywayLayout(View v) {
		Intent intent = new Intent(context, InBoxCommentListActivity.class);
		startActivity(intent);
		NortarexStatistics.onEvent(context,"inbox_playingcomment_click");

	}

	@OnClick(R.id.likeLayout)
	public void doLikeLayout(View v) {
		Intent intent = new Intent(context, CollectPlaywanListActivity.class);
		startActivity(intent);
		NortarexStatistics.onEvent(context,"inbox_playinglike_click");
	}

	/**
	 * 请求消息列表
	 */
	private void requestData(int currentPage, boolean isShowDialog,
			int flag_request) {
		UserEntity user = SharePrenceUtil.getUserEntity(context);
		setBodyParams(new String[] { "session", "currentPage", "pageSize" },
				new String[] { user.getSession(), currentPage + "", PAGE_SIZE });
		sendConnection(HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.appPushMsg.getSpreadMsgList" },
				flag_request, isShowDialog, false);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromNetWork) {
		switch (where) {
		case MAIN_LIST:
			PushMessageList spreadList = gson.fromJson(result.toString(),
					PushMessageList.class);
			adapter.setData(spreadList.getList());
			page = spreadList.getPage();
			break;
		case MAIN_LIST_DOWN:
			PushMessageList list = gson.fromJson(result.toString(),
					PushMessageList.class);
			adapter.setData(list.getList());
			inboxListView.onRefreshComplete();
			page = list.getPage();
			break;
		case MAIN_LIST_PULL:
			PushMessageList list_pull = gson.fromJson(result.toString(),
					PushMessageList.class);
			adapter.appendData(list_pull.getList());
			inboxListView.onRefreshComplete();
			page = list_pull.getPage();
			break;
		case REQUEST_UNREAD_MSG_NUM:
			// A missing count field reads as 0 through optInt, which hides that badge.
			int play_int = result.optInt("play_comment_msg_count");
			int like_int = result.optInt("play_favorite_msg_count");
			if (play_int > 0) {
				playwayFlag.setVisibility(View.VISIBLE);
			} else {
				playwayFlag.setVisibility(View.INVISIBLE);
			}
			if (like_int > 0) {
				likeFlag.setVisibility(View.VISIBLE);
			} else {
				likeFlag.setVisibility(View.INVISIBLE);
			}
			break;
		case REQUEST_READ_MSG:
			LogUtils.e("消息以读");
			break;
		}
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		View main = inflater.inflate(R.layout.activity_inbox, null);
		return main;
	}

	@Override
	protected void onFailure(String errorMsg, int where) {
		ToastUtil.show(context, errorMsg);
		inboxListView.onRefreshComplete();
	}

	private class PushMessageAdapter extends AdapterBase<PushMessage> {
		@Override
		public void setData(List<PushMessage> datas) {
			// An empty or null list is replaced by one placeholder with type 1, so the adapter
			// never has zero rows; getDateSize then treats that placeholder as zero messages when
			// choosing whether to show the empty text.
			if (datas == null) {
				datas = new ArrayList<PushMessage>();
			}
			if (datas.isEmpty()) {
				PushMessage bean = new PushMessage();
				bean.setType(1);
				datas.add(bean);
			}
			super.setData(datas);
			if (getDateSize() == 0) {
				noListText.setVisibility(View.VISIBLE);
				noListText.setText("暂时没有消息哦");
			} else {
				noListText.setVisibility(View.GONE);
			}
		}

		public int getDateSize() {
			int count = 0;
			// Only a single row can be the placeholder; a real list of one item whose type is also
			// 1 is counted as empty too.
			if (mList.size() == 1) {
				PushMessage bean = mList.get(0);
				if (1 == bean.getType()) {
					count = 0;
				} else {
					count = getCount();
				}
			} else {
				count = getCount();
			}
			return count;
		}

		@Override
		protected View getExView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.inbox_msg_item, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PushMessage bean = mList.get(position);
			holder.inboxDate.setText(bean.getCreate_time());
			holder.inboxContext.setText(bean.getMsg());
			if (bean.getIs_read() == 0) {
				holder.inboxFlag.setVisibility(View.VISIBLE);
			} else {
				holder.inboxFlag.setVisibility(View.INVISIBLE);
			}
			// Hides the placeholder row. Recycled rows are never set back to VISIBLE here, so a
			// reused view keeps whatever visibility it had before.
			if (bean.getType() == 1) {
				convertView.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.inboxDate)
			TextView inboxDate;
			@ViewInject(R.id.inboxFlag)
			ImageView inboxFlag;
			@ViewInject(R.id.inboxContext)
			TextView inboxContext;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PushMessage bean = (PushMessage) parent.getAdapter().getItem(position);
		if (bean != null) {
			// Marks the message read locally before the server confirms it, so the unread flag
			// clears at once.
			if (bean.getIs_read() == 0) {
				requestReadMes(bean.getId());
				bean.setIs_read(1);
				adapter.notifyDataSetChanged();
			}
			String forward_str = bean.getPush_action();
			if (!TextUtils.isEmpty(forward_str)) {
				// Any action that starts with "http" opens in the in-app web view; every other
				// action is passed as a URI to ForWardActivity.
				if (forward_str.startsWith("http")) {
					Intent intent = new Intent(context, WebviewActivity.class);
					intent.putExtra("url_webview", forward_str);
					intent.putExtra("hide_title", true);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, ForWardActivity.class);
					intent.setData(Uri.parse(forward_str));
					context.startActivity(intent);
				}
			}
		}

	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// Delays the closing of the pull header a little, since no request runs when there
				// are no more pages.
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Call onRefreshComplete when the list has been refreshed.
			inboxListView.onRefreshComplete();
		}

	}
}
