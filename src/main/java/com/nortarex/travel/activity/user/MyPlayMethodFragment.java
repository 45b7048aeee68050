/*
 * Shows the signed-in user's saved play methods in a pull-to-refresh grid, loaded page by page
 * from the favorites endpoint with model "play". onCreate sets up the adapter and the click and
 * refresh listeners, then requests page 1. onSuccess decodes each reply, records the current and
 * last page numbers, and then either replaces or appends the adapter data depending on the request
 * code. A pull asks for the next page until the last one is reached, and a tap opens the detail
 * screen for that entry.
 */
package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.playway.PlaywayDetailActivity;
import com.nortarex.travel.adapter.mPlayMethodAdapter;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.Page;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.entity.user.mPlayMethod;
import com.nortarex.travel.entity.user.mPlayMethodList;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

public class MyPlayMethodFragment extends NetWorkFragment {

	@ViewInject(R.id.myProductList)
	private PullToRefreshGridView pullListView;
	@ViewInject(R.id.no_data)
	private  View noDataLayout;
	@ViewInject(R.id.like_tip)
	private TextView noDataText;
	
	
	private Gson gson ;
	private mPlayMethodAdapter adapter ;

	/**
	 * Page numbers from the last successful reply, which onRefresh compares. Both start at 0, so a
	 * pull before any reply sees 0 < 0 as false and shows the end-of-list toast.
	 */
	private int pageNo;
	private int maxPageNo;
	/**
	 * Request codes passed to sendConnection as what and returned to onSuccess and onFailure as
	 * where. REQUEST_MAIN replaces the data with page 1; REQUEST_ADD appends a later page.
	 */
	private final int REQUEST_MAIN = 1;
	private final int REQUEST_ADD = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
		adapter = new mPlayMethodAdapter(context);
		pullListView.setAdapter(adapter);
		pullListView.setOnItemClickListener(playDetailListener);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Example: after a reply with currentPage 2 and pageCount 3, a pull requests page
				// "3" with size "10". At page 3 of 3 the end-of-list toast is shown instead.
				if (pageNo < maxPageNo)
					requestProductList(String.valueOf(pageNo + 1),
							LIMIT_LIST_REQUEST + "", REQUEST_ADD, false, false);
				else {
					Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT)
							.show();
					// No request is made on this branch, so no reply will end the refresh; this
					// task clears the pull indicator after a short pause instead.
					GetDataTask task = new GetDataTask();
					task.execute();
				}
			}
		});
		
		// The first page is loaded with the dialog and cache-first flags on; its size of 10 equals
		// LIMIT_LIST_REQUEST, which is used for later pages.
		requestProductList("1", 10 + "", REQUEST_MAIN, true,true);
		NortarexStatistics.onEvent(context, "mylike_playingdetails_view");
	}
	
	private final int LIMIT_LIST_REQUEST = 10;

	private void requestProductList(String start, String limit, int what,
			boolean isShowDialog, boolean isShowCacheFirst) {
		UserEntity entity = SharePrenceUtil.getUserEntity(context);
		// Keys and values pair up by position, so both arrays must keep the same length and order.
		// Only model ("play") differs from MyProductFragment's request.
		String key[] = new String[] { "currentPage", "pageSize","fav_type","model","session" };
		String value[] = new String[] { start, limit,"1","play",entity.getSession() };
		setBodyParams(key, value);
		sendConnection(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				Constant.BASE_URL, new String[] { "method" },
				new String[] { "ranger.userFavorites.index" }, what, isShowDialog, isShowCacheFirst);
	}
	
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
			// onPostExecute runs on the main thread, where the refresh view may be updated.
			pullListView.onRefreshComplete();
		}
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean isCacheData) {
		// Gson maps the whole reply onto mPlayMethodList. isCacheData is not checked, so cached
		// and fresh replies update the page numbers and the list in the same way.
		mPlayMethodList playlist = gson.fromJson(result.toString(), mPlayMethodList.class);
		Page page = playlist.getPage();
		pageNo = page.getCurrentPage();
		maxPageNo = page.getPageCount();
		
		switch (where) {
		case REQUEST_MAIN:
			adapter.setDatas(playlist.getList());
			// The empty-state message is set only on a first-page load that yields no entries.
			if(adapter.getCount() == 0){
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("您还没有添加玩法哦！");
			}
			else{
				noDataLayout.setVisibility(View.GONE);
			}
			break;
		case REQUEST_ADD:
					// Only a pull starts this load, so this is where the pull gesture must be
					// ended.
					adapter.addDatas(playlist.getList());
			pullListView.onRefreshComplete();
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(context, result);
		// Every failure is shown as a toast, but only a next-page request has a pull indicator to
		// stop.
		if (where == REQUEST_ADD)
			pullListView.onRefreshComplete();
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_myplaymethod_list, null);
	}
	
	private AdapterView.OnItemClickListener playDetailListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (adapter != null) {
				mPlayMethod bean = adapter.getItem(position);
				// Entries without a bean or with an empty id are ignored. Otherwise the id goes to
				// PlaywayDetailActivity as "play_way_id".
				if(bean==null||CommonUtils.isEmpty(bean.getId())){
					return;
				}
				Intent intent = new Intent(context, PlaywayDetailActivity.class);
			    intent.putExtra("play_way_id", bean.getId());
			    startActivity(intent);
			}
		}
	};
	
	

}
