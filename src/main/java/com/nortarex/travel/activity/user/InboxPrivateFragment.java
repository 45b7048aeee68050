/*
 * Shows a paged list of private conversations, fetched by POST through the base class's
 * setBodyParams and sendConnection, and opens a conversation's detail screen when a row is tapped.
 * The "is_leader" argument picks the server method, the name shown on each row and a flag passed
 * to the detail screen. Each request carries a request code that onSuccess switches on. The first
 * page loads at creation, pull-down reloads page 1 and replaces the rows, and pull-up appends the
 * next page using the Page kept from the last response.
 */
package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.msg.GuidDetailActivity;
import com.nortarex.travel.base.AdapterBase;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CircleImageView;
import com.nortarex.travel.entity.user.Page;
import com.nortarex.travel.entity.user.PrivateMsg;
import com.nortarex.travel.entity.user.PrivateMsgList;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 消息页面
 * 
 */
public class InboxPrivateFragment extends NetWorkFragment implements
		OnItemClickListener {
	@ViewInject(R.id.inboxListView)
	private PullToRefreshListView inboxListView;
	@ViewInject(R.id.noListText)
	private TextView noListText;
	private PrivateMsgAdapter adapter;
	private Gson gson;
	/**
	 * Holds the paging state from the last successful list response; it stays null until the first
	 * response arrives, so a pull-up before then requests the first page again.
	 */
	private Page page;
	public final static int MAIN_MSG = 4;
	/**
	 * Request codes passed as what_request to sendConnection and matched in onSuccess to decide
	 * whether a response replaces the rows, extends them, or only ends the refresh gesture.
	 */
	public static final int MAIN_LIST = 1;
	public static final int MAIN_LIST_DOWN = 2;
	public static final int MAIN_LIST_PULL = 3;
	/**
	 * Sent as a string body parameter, so every list request asks for ten items per page.
	 */
	public static final String PAGE_SIZE = "10";

	/**
	 * Request code for the mark-as-read call; onSuccess only logs its response.
	 */
	private static final int REQUEST_READ_MSG = 7;
	/**
	 * Stays false when the fragment has no arguments, which selects the non-leader server method
	 * and row name.
	 */
	private boolean is_leader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			is_leader = bundle.getBoolean("is_leader");
		}

		adapter = new PrivateMsgAdapter();
		inboxListView.setAdapter(adapter);
		gson = new Gson();
		// The initial load shows a dialog and uses MAIN_LIST, so onSuccess replaces the rows
		// without calling onRefreshComplete, since no pull gesture is active.
		requestData(1, true, MAIN_LIST);

		// Set a listener to be invoked when the list should be refreshed.
		inboxListView.setMode(Mode.BOTH);
		inboxListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				requestData(1, false, MAIN_LIST_DOWN);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (page == null) {
					// MAIN_LIST_DOWN makes the response replace the rows rather than append to
					// them.
					requestData(1, false, MAIN_LIST_DOWN);
					return;
				}
				int current_page = page.getCurrentPage();
				// Example: with currentPage 2 and pageCount 3, page 3 is requested with
				// MAIN_LIST_PULL and appended; at currentPage 3 the toast shows instead.
				if (current_page < page.getPageCount()) {
					requestData(current_page + 1, false, MAIN_LIST_PULL);
				} else {
					Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT)
							.show();
					// No request is sent on this branch, so GetDataTask ends the pull-up animation
					// after a short delay.
					new GetDataTask().execute();
				}

			}

		});
		inboxListView.setOnItemClickListener(this);
		NortarexStatistics.onEvent(context, "message_dialogue_view");
	}

	/**
	 * 请求消息为已读
	 * 
	 * @param msg_id
	 */
	private void requestReadMes(String msg_id) {
		// Nothing is sent when logged out, though onItemClick still clears the unread count
		// locally.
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

	}

	/**
	 * 请求私信列表
	 */
	private void requestData(int currentPage, boolean isShowDialog,
			int what_request) {
		UserEntity user = SharePrenceUtil.getUserEntity(context);
		// Body parameters must be set before sendConnection, which takes the method name
		// separately as a query-style key/value pair.
		setBodyParams(new String[] { "session", "currentPage", "pageSize",
				"fields" }, new String[] { user.getSession(),
				currentPage + "", PAGE_SIZE, "all" });

		// Leaders and other users read their conversation lists from different server methods with
		// the same parameters.
		if (is_leader) {

			sendConnection(HttpMethod.POST, Constant.BASE_URL,
					new String[] { "method" },
					new String[] { "ranger.Driver.chatIndex" },
					what_request, isShowDialog, false);
		} else {
			sendConnection(HttpMethod.POST, Constant.BASE_URL,
					new String[] { "method" },
					new String[] { "ranger.privateLetter.index" },
					what_request, isShowDialog, false);
		}

	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromNetWork) {
		switch (where) {
		case MAIN_LIST:
			// The whole response object is mapped by Gson onto PrivateMsgList, which supplies both
			// the rows and the paging state.
			PrivateMsgList msgList = gson.fromJson(result.toString(),
					PrivateMsgList.class);
			adapter.setData(msgList.getList());
			page = msgList.getPage();
			break;
		case MAIN_LIST_DOWN:
			PrivateMsgList list = gson.fromJson(result.toString(),
					PrivateMsgList.class);
			adapter.setData(list.getList());
			inboxListView.onRefreshComplete();
			page = list.getPage();
			break;
		case MAIN_LIST_PULL:
			PrivateMsgList list_pull = gson.fromJson(result.toString(),
					PrivateMsgList.class);
			// appendData keeps earlier pages, and since only setData is overridden, the empty-list
			// text is not updated here.
			adapter.appendData(list_pull.getList());
			inboxListView.onRefreshComplete();
			// Storing the new Page advances currentPage, so the next pull-up asks for the page
			// after this one.
			page = list_pull.getPage();
			break;
		case REQUEST_READ_MSG:
			LogUtils.e("消息以读");
			break;
		}
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		View main = inflater.inflate(R.layout.activity_inbox_public_list, null);
		return main;
	}

	@Override
	protected void onFailure(String errorMsg, int where) {
		// Runs for every request code, including the read call; ending the refresh covers a failed
		// pull-down or pull-up.
		ToastUtil.show(context, errorMsg);
		inboxListView.onRefreshComplete();
	}

	private class PrivateMsgAdapter extends AdapterBase<PrivateMsg> {
		private DisplayImageOptions option;

		public PrivateMsgAdapter() {
			option = BitmapUtil
					.getDisplayImageOptions(R.drawable.default_user);
		}

		@Override
		public void setData(List<PrivateMsg> datas) {
			super.setData(datas);
			// Shows the empty-state text when the replaced data has no items, and hides it
			// otherwise.
			if (getCount() == 0) {
				noListText.setVisibility(View.VISIBLE);
				noListText.setText("暂时没有消息哦");
			} else {
				noListText.setVisibility(View.GONE);
			}
		}

		@Override
		protected View getExView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and then reused with their injected ViewHolder stored as the
			// view tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_privateview, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PrivateMsg bean = mList.get(position);
			if (bean.getUnread_count() == 0) {
				// INVISIBLE rather than GONE keeps the row layout the same whether or not the
				// unread flag shows.
				holder.playFlag.setVisibility(View.INVISIBLE);
			} else {
				holder.playFlag.setVisibility(View.VISIBLE);
			}
			ImageLoader.getInstance().displayImage(bean.getGuide_avatar_url(),
					holder.playPhoto, option);
			// Leaders see the row's name; other users see the guide's name.
			if (is_leader) {
				holder.playUserName.setText(bean.getName());
			} else {
				holder.playUserName.setText(bean.getGuide_name());
			}

			holder.playTime.setText(bean.getLast_time());
			holder.playContext.setText(bean.getLast_content());
			holder.playDesc.setText("产品：" + bean.getModel_name());
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.playPhoto)
			CircleImageView playPhoto;
			@ViewInject(R.id.playUserName)
			TextView playUserName;
			@ViewInject(R.id.playTime)
			TextView playTime;
			@ViewInject(R.id.playContext)
			TextView playContext;
			@ViewInject(R.id.playFlag)
			View playFlag;
			@ViewInject(R.id.playDesc)
			TextView playDesc;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is taken from the ListView's own adapter, so the position matches what the list
		// displays.
		PrivateMsg bean = (PrivateMsg) parent.getAdapter().getItem(position);
		if (bean != null) {
			if (bean.getUnread_count() != 0) {
				requestReadMes(bean.getId());
				// Clearing the count locally and notifying the adapter removes the unread flag at
				// once, without waiting for the server reply.
				bean.setUnread_count(0);
				adapter.notifyDataSetChanged();
			}
			String id_str = bean.getId();
			Intent intent = new Intent(context, GuidDetailActivity.class);
			// The detail screen receives the conversation id, the leader flag and the model fields
			// of the tapped row.
			intent.putExtra("id", id_str);
			intent.putExtra("is_leader", is_leader);

			intent.putExtra("model", bean.getModel());
			intent.putExtra("model_id", bean.getModel_id());
			startActivity(intent);
		}

	}

	/**
	 * Waits 200 ms off the main thread, then ends the refresh on the main thread in onPostExecute,
	 * so the pull-up indicator is visible briefly before it closes.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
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
