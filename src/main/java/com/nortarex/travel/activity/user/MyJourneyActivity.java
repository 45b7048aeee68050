/*
 * Shows the signed-in user's journeys in a pull-to-refresh list split into three status tabs.
 * Choosing a tab resets paging and requests page 1 tagged NORMAL_REQUEST. Pulling from the list
 * end requests the next page tagged ADD_REQUEST. The base class hands each response back through
 * onSuccess or onFailure with that tag, which decides whether the adapter data is replaced or
 * appended. The last parsed response is kept in mParse so the next pull can compare the loaded
 * count with the server's total.
 */
package com.nortarex.travel.activity.user;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.adapter.JourneyAdpter;
import com.nortarex.travel.base.AdapterBase;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.jsonparse.JourneyListParse;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class MyJourneyActivity extends NetWorkActivity {

	@ViewInject(R.id.tab_rb_a)
	private RadioButton mLeftRadioButton;

	@ViewInject(R.id.tab_rb_c)
	private RadioButton mRightRadioButton;

	@ViewInject(R.id.tab_rb_b)
	private RadioButton mCentreRadioButton;

	@ViewInject(R.id.rlv_myjourneylist)
	private PullToRefreshListView refreshListView;

	@ViewInject(R.id.tabs_rg)
	private RadioGroup rgs;

	/**
	 * Static, so the chosen tab is shared by every instance and outlives a single activity.
	 */
	private static Status currentStatus = Status.planTravel;

	/**
	 * 1-based page sent to the server; reset to 1 on a tab change, raised before a load-more
	 * request, and lowered again if that request fails.
	 */
	private int currentPage = 1;

	/**
	 * Tag passed as `where` to sendConnection and returned to onSuccess/onFailure; marks a
	 * first-page load whose result replaces the list.
	 */
	private final static int NORMAL_REQUEST = 201;

	/**
	 * Tag for a next-page load whose result is appended to the list.
	 */
	private final static int ADD_REQUEST = 202;

	private JourneyAdpter mAdapter;
	
	/**
	 * Null until the first successful response; onRefresh only pages further once it is set.
	 */
	private JourneyListParse mParse;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_journey);
		gson = new Gson();
		refreshListView.setPullToRefreshOverScrollEnabled(false);
		refreshListView.setScrollingWhileRefreshingEnabled(true);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mAdapter = new JourneyAdpter(mContext);
		refreshListView.setAdapter(mAdapter);
		refreshListView.setOnRefreshListener(refreshListener);
		rgs.setOnCheckedChangeListener(changeListener);
		// Loads page 1 of whatever status the static field currently holds.
		requestJourney(currentStatus, NORMAL_REQUEST, currentPage);
	}

	/** 详情按钮的点击事件 */
	private AdapterBase.onInternalClickListener adpterListener = new AdapterBase.onInternalClickListener() {

		@Override
		public void OnClickListener(View parentV, View v, Integer position,
				Object values) {
			Toast.makeText(mContext, "这个是展示行程详情的地方", Toast.LENGTH_LONG)
					.show();
		}
	};

	// 获取行程列表
	private void requestJourney(Status status, int where, int currentPage) {
		// Pages are fixed at 10 items; for example, page 2 of finishTravel sends currentPage "2",
		// pageSize "10" and status "complete_travel".
		String session = SharePrenceUtil.getUserEntity(context).getSession();
		setBodyParams(new String[] { "currentPage", "pageSize", "session",
				"status", "fields" }, new String[] { currentPage + "", "10",
				session, status.getmStatus(), "all" });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.orderStroke.index" }, where, true, false);
	}

	// 选择不同的标签时的回调
	private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each case resets the page, colours the chosen tab white and the other two with the
			// accent colour, reloads page 1 and logs a statistics event.
			switch (checkedId) {
			case R.id.tab_rb_a:
				currentStatus = Status.planTravel;
				currentPage = 1;
				mLeftRadioButton.setTextColor(Color.parseColor("#ffffff"));
				mCentreRadioButton.setTextColor(Color.parseColor("#ff4861"));
				mRightRadioButton.setTextColor(Color.parseColor("#ff4861"));
				requestJourney(Status.planTravel, NORMAL_REQUEST, currentPage);
				NortarexStatistics.onEvent(MyJourneyActivity.this,
						"myjourney_plan_lable_click");
				break;
			case R.id.tab_rb_b:
				currentPage = 1;
				currentStatus = Status.currentTravel;
				mLeftRadioButton.setTextColor(Color.parseColor("#ff4861"));
				mCentreRadioButton.setTextColor(Color.parseColor("#ffffff"));
				mRightRadioButton.setTextColor(Color.parseColor("#ff4861"));
				requestJourney(Status.currentTravel, NORMAL_REQUEST, currentPage);
				NortarexStatistics.onEvent(MyJourneyActivity.this,
						"myjourney_going_lable_click");
				break;
			case R.id.tab_rb_c:
				currentPage = 1;
				currentStatus = Status.finishTravel;
				mLeftRadioButton.setTextColor(Color.parseColor("#ff4861"));
				mCentreRadioButton.setTextColor(Color.parseColor("#ff4861"));
				mRightRadioButton.setTextColor(Color.parseColor("#ffffff"));
				requestJourney(Status.finishTravel, NORMAL_REQUEST, currentPage);
				NortarexStatistics.onEvent(MyJourneyActivity.this,
						"myjourney_done_lable_click");
				break;
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Without a parsed response there is no total to compare against, so the pull only
			// closes the footer.
			if (mAdapter != null && mParse != null) {
				//实际请求时请检查返回的item数量
				if(mAdapter.getCount() < Integer.parseInt(mParse.getPage().getItemCount())){ 
					// The server's item count arrives as a string; with 10 items loaded and a
					// total of 23, page 2 is requested.
					currentPage++;
					requestJourney(currentStatus, ADD_REQUEST, currentPage);
					// TODO 要等网络请求完成才能收回Footer
					new GetDataTask().execute();
				}else{
					Toast.makeText(context,"亲，已经到底了哦！",Toast.LENGTH_SHORT).show();
					new GetDataTask().execute();
				}
			} else {
				new GetDataTask().execute();
			}

		}
	};

	/**
	 * Maps each tab to the status string the server expects in the "status" field.
	 */
	public enum Status {

		planTravel("no_travel"), currentTravel("in_service"), finishTravel(
				"complete_travel");

		private String mStatus;

		public String getmStatus() {
			return mStatus;
		}

		/**
		 * Changes the value on the shared enum constant, so every later request for that status
		 * sends the new string.
		 */
		public void setmStatus(String mStatus) {
			this.mStatus = mStatus;
		}

		private Status(String status) {
			this.mStatus = status;
		}
	}

	/**
	 * Sleeps 200 ms on a background thread, then calls onRefreshComplete on the UI thread to close
	 * the pull footer.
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

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case NORMAL_REQUEST:
			if (result != null) {
				// Replaces mParse, so the next onRefresh compares against this response's total.
				mParse = gson.fromJson(result.toString(), JourneyListParse.class);
				mAdapter.setData(mParse.getList());
			}
			break;
		case ADD_REQUEST:
			if (result != null) {
				mParse = gson.fromJson(result.toString(), JourneyListParse.class);
				// Appends rather than replaces, so the list grows page by page; mParse now holds
				// the newest page's data.
				mAdapter.appendData(mParse.getList());
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onFailure(String result, int where) {
		// Closes the footer on failure too; a failed load-more steps currentPage back.
		refreshListView.onRefreshComplete();
		// Rolls back the page raised in onRefresh, never going below 1.
		if (where == ADD_REQUEST && currentPage > 1) {
			currentPage--;
		}
		if (!CommonUtils.isEmpty(result)) {
			ToastUtil.show(this, result);
		}
	}

	@OnClick(R.id.return_btn)
	public void onFinish(View v){
		this.finish();
	}
	
}
