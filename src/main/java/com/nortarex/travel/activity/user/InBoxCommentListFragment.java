/*
 * Lists play-comment messages in a pull-to-refresh list, loaded page by page from the server with
 * the stored user's session. requestData posts a page request tagged with one of three request
 * codes. onSuccess parses the reply with Gson, replaces the adapter data for a first load or a
 * pull-down and appends it for a pull-up. It then stores the returned Page so the next pull-up
 * knows which page to request. Tapping a row marks it read locally and on the server, then opens
 * its push action in a web view or through ForWardActivity.
 */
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.ForWardActivity;
import com.nortarex.travel.base.AdapterBase;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CircleImageView;
import com.nortarex.travel.entity.user.Page;
import com.nortarex.travel.entity.user.PushPlayComment;
import com.nortarex.travel.entity.user.PushPlayCommentList;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class InBoxCommentListFragment extends NetWorkFragment implements AdapterView.OnItemClickListener {
	/**
	 * Paging state from the last successful list reply; null until the first reply arrives.
	 */
	private Page page;
	private Gson gson;
	/**
	 * Sent as a string body parameter, so each page asks for up to 15 messages.
	 */
	public static final String PAGE_SIZE = "15";
	private PushPlayCommentAdapter adapter;
	@ViewInject(R.id.inboxListView)
	private PullToRefreshListView inboxListView;
	@ViewInject(R.id.noListText)
	private TextView noListText;
	/**
	 * Request codes returned as onSuccess's where argument; the three list codes decide replace
	 * versus append.
	 */
	private final static int REQUEST_READ_MSG = 7;
	public final static int MAIN_LIST = 1;
	public final static int MAIN_LIST_DOWN = 2;
	public final static int MAIN_LIST_PULL = 3;
	public final static int MAIN_MSG = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new PushPlayCommentAdapter();
		inboxListView.setAdapter(adapter);
		gson = new Gson();
		// The first load uses MAIN_LIST and passes true as sendConnection's sixth argument, while
		// later refreshes pass false.
		requestData(1, true, MAIN_LIST);
		inboxListView.setMode(PullToRefreshBase.Mode.BOTH);
		inboxListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData(1, false, MAIN_LIST_DOWN);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Without paging data there is nothing to continue from, so a pull-up reloads page
				// 1 and replaces the list.
				if (page == null) {
					requestData(1, false, MAIN_LIST_DOWN);
					return;
				}
				int currentPage = page.getCurrentPage();
				// With currentPage 2 and pageCount 3, page 3 is requested and appended; at
				// currentPage 3 the end-of-list toast shows instead.
				if (currentPage < page.getPageCount()) {
					requestData(currentPage + 1, false, MAIN_LIST_PULL);
				} else {
					Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT).show();
					// No request is sent here, so the delayed task is what ends the refresh
					// indicator.
					new GetDataTask().execute();
				}
			}
		});
		inboxListView.setOnItemClickListener(this);
	}

	private void requestReadMes(String msgId) {
		// Skipped when not logged in, so the row is then marked read only in the local list.
		if (SharePrenceUtil.isLogin(context)) {
			UserEntity userBean = SharePrenceUtil.getUserEntity(context);
			setBodyParams(new String[] { "session", "msg_id" }, new String[] { userBean.getSession(), msgId });
			sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.appPushMsg.readMsg" }, REQUEST_READ_MSG, false, false);
		}
	}

	/**
	 * Waits about 200 ms off the main thread, then ends the refresh on the main thread in
	 * onPostExecute.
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
			inboxListView.onRefreshComplete();
		}
	}

	private class PushPlayCommentAdapter extends AdapterBase<PushPlayComment> {

		@Override
		public void setData(List<PushPlayComment> list) {
			super.setData(list);
			// Counts after the new data is set, so an empty or cleared list shows the no-messages
			// text.
			if (getCount() == 0) {
				noListText.setVisibility(View.VISIBLE);
				noListText.setText("暂时没有消息哦");
			} else {
				noListText.setVisibility(View.GONE);
			}
		}

		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows and their ViewHolder, so every field below must be set for each
			// position to clear stale values.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_playcomment, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PushPlayComment bean = mList.get(position);
			// is_read 0 means unread; INVISIBLE rather than GONE keeps the row layout the same in
			// both states.
			if (bean.getIs_read() == 0) {
				holder.playFlag.setVisibility(View.VISIBLE);
			} else {
				holder.playFlag.setVisibility(View.INVISIBLE);
			}
			// Loads the avatar asynchronously, with display options built from the default_user
			// drawable.
			ImageLoader.getInstance().displayImage(bean.getComment_user_avatar(), holder.playPhoto, BitmapUtil.getDisplayImageOptions(R.drawable.default_user));
			holder.playUserName.setText(bean.getComment_user());
			holder.playTime.setText(bean.getCreate_time());
			holder.playContext.setText(bean.getMsg());
			holder.playDesc.setText("评论你的玩法：" + bean.getPlay_name());
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.playFlag)
			View playFlag;
			@ViewInject(R.id.playPhoto)
			CircleImageView playPhoto;
			@ViewInject(R.id.playUserName)
			TextView playUserName;
			@ViewInject(R.id.playTime)
			TextView playTime;
			@ViewInject(R.id.playContext)
			TextView playContext;
			@ViewInject(R.id.playDesc)
			TextView playDesc;
		}
	}

	@OnClick(R.id.playWayLayout)
	public void doPlaywayLayout(View v) {
	}

	private void requestData(int currentPage, boolean show, int what) {
		// Unlike requestReadMes, this does not check login before reading the session from the
		// stored user.
		UserEntity user = SharePrenceUtil.getUserEntity(context);
		// The page number is sent as text, e.g. 2 becomes "2".
		setBodyParams(new String[] { "session", "currentPage", "pageSize" }, new String[] { user.getSession(), currentPage + "", PAGE_SIZE });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.appPushMsg.getPlayCommentMsgList" }, what, show, false);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case MAIN_LIST:
			// The first load replaces the data and does not call onRefreshComplete, as no pull
			// gesture is active.
			PushPlayCommentList msgList = gson.fromJson(result.toString(), PushPlayCommentList.class);
			adapter.setData(msgList.getList());
			page = msgList.getPage();
			break;
		case MAIN_LIST_DOWN:
			PushPlayCommentList refList = gson.fromJson(result.toString(), PushPlayCommentList.class);
			adapter.setData(refList.getList());
			inboxListView.onRefreshComplete();
			page = refList.getPage();
			break;
		case MAIN_LIST_PULL:
			PushPlayCommentList pullList = gson.fromJson(result.toString(), PushPlayCommentList.class);
			// Appends to the existing rows; page then advances so the next pull-up asks for the
			// following page.
			adapter.appendData(pullList.getList());
			inboxListView.onRefreshComplete();
			page = pullList.getPage();
			break;
		case REQUEST_READ_MSG:
			// The read request needs no UI update because onItemClick already flagged the row
			// locally.
			LogUtils.e("消息以读");
			break;

		}
	}

	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(context, result);
		// Ends any running pull-to-refresh whatever the failed request was, so the indicator does
		// not stay spinning.
		inboxListView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Takes the item from the list's own adapter because the position given may be offset from
		// PushPlayCommentAdapter's indices.
		PushPlayComment bean = (PushPlayComment) parent.getAdapter().getItem(position);
		if (bean != null) {
			if (bean.getIs_read() == 0) {
				requestReadMes(bean.getId());
				// Updates the local flag right away without waiting for the server, so the unread
				// marker disappears on redraw.
				bean.setIs_read(1);
				adapter.notifyDataSetChanged();
			}
			String forWardParam = bean.getPush_action();
			if (!TextUtils.isEmpty(forWardParam)) {
				if (forWardParam.startsWith("http")) {
					Intent intent = new Intent(context, WebviewActivity.class);
					intent.putExtra("url_webview", forWardParam);
					intent.putExtra("hide_title", true);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, ForWardActivity.class);
					intent.setData(Uri.parse(forWardParam));
					context.startActivity(intent);
				}
			}
		}
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.activity_inbox_comment_list, null);
	}
}
