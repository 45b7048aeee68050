/*
 * Fragment form of the journey list, with the same tabs, 10-item paging and NORMAL/ADD request
 * tags. Its root view is built once and reused, so the list and its data survive later createView
 * calls. Responses also drive an empty-state footer with a message for each status and a server
 * hint for sample data. They can also open a help web page automatically when the host
 * MainActivity's index is 3. A broadcast receiver reacts to the login actions: one reloads at
 * once, and the other sets a flag so onResume reloads.
 */
package com.nortarex.travel.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.MainActivity;
import com.nortarex.travel.adapter.JourneyAdpter;
import com.nortarex.travel.base.AdapterBase;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.Journey;
import com.nortarex.travel.jsonparse.JourneyListParse;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class MyJourneyFragment extends NetWorkFragment {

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

	private static Status currentStatus = Status.planTravel;

	private int currentPage = 1;

	private final static int NORMAL_REQUEST = 201;

	private final static int ADD_REQUEST = 202;

	private JourneyAdpter mAdapter;

	/**
	 * Cached root; on later createView calls it is returned again instead of being rebuilt.
	 */
	private View mView;

	@ViewInject(R.id.iv_hint)
	private ImageView mHint;

	@ViewInject(R.id.like_tip)
	private TextView mTextView;
	private JourneyListParse mParse;
	private Gson gson;
	private InnerReceiver receiver;
	private MainActivity mainActivity;
	private View noDataView;
	/**
	 * Set by the login broadcast; onResume reloads while it is true, and startH5 clears it only
	 * when it opens the help page automatically.
	 */
	private boolean nAlShowH5 = false;

	@Override
	protected View createView(LayoutInflater inflater) {
		// A view can have only one parent, so the cached root is detached from its old container
		// before being returned again.
		if(mView != null){
			ViewGroup parent = (ViewGroup)mView.getParent();
			if (parent != null) {
			   parent.removeView(mView);
			}
		}else{
			// Each inflated tree is injected separately, so every @ViewInject field and the btn_q
			// click are bound from whichever layout holds their ids.
			noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.no_data_layout, null);
			ViewUtils.inject(MyJourneyFragment.this, noDataView);
			mView = inflater.inflate(R.layout.activity_user_journey, null);
			View inflate = inflater.inflate(R.layout.actionbar_journe, null);
			ViewUtils.inject(this,inflate);
			ViewUtils.inject(this, mView);
			gson = new Gson();
			refreshListView.setPullToRefreshOverScrollEnabled(false);
			refreshListView.setScrollingWhileRefreshingEnabled(true);
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			
			mAdapter = new JourneyAdpter(getActivity());
			refreshListView.setAdapter(mAdapter);
			refreshListView.setOnRefreshListener(refreshListener);
			rgs.setOnCheckedChangeListener(changeListener);
			// The first load, receiver registration and listeners run only while the view is first
			// built, never on reuse.
			requestJourney(currentStatus, NORMAL_REQUEST, currentPage);
			initReceiver();
			// mainActivity stays null under any other host, which turns off the automatic help
			// page in startH5.
			if(getActivity() instanceof MainActivity){
				mainActivity = (MainActivity)getActivity();
			}
			// Tapping a row's image opens that row's plan details by order_id; an extra event is
			// logged when the current response is marked as sample data (is_fake == 1).
			mAdapter.setOnInViewClickListener(R.id.image, new AdapterBase.onInternalClickListener() {
				
				@Override
				public void OnClickListener(View parentV, View v, Integer position,
						Object values) {
					NortarexStatistics.onEvent(getActivity(), "journey_details_view");
					if (mParse.getIs_fake()!=null&&mParse.getIs_fake()==1) {
						NortarexStatistics.onEvent(getActivity(), "guide_example_click");
					}
					Intent intent = new Intent(getActivity(),MyPlanDetailActivity.class);
					intent.putExtra("order_id", ((Journey) mAdapter.getList().get(position)).getOrder_id());
					getActivity().startActivity(intent);
				}
			});
		}
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Deferred reload requested by the login broadcast, using the current tab and page.
		if(nAlShowH5){
			requestJourney(currentStatus, NORMAL_REQUEST, currentPage);
		}
	}

	private void initReceiver() {
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nortarex.login.action2");
		filter.addAction("com.nortarex.login.action.regist");
		// Registered on the host activity, matching the unregister in onDestroy.
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
	
	// 获取行程列表
	private void requestJourney(Status status, int where, int currentPage) {
		// Same request as the activity: 10 items per page, with the session read from the stored
		// user.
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
			switch (checkedId) {
			case R.id.tab_rb_a:
				currentStatus = Status.planTravel;
				currentPage = 1;
				mLeftRadioButton.setTextColor(Color.parseColor("#ffffff"));
				mCentreRadioButton.setTextColor(Color.parseColor("#ff4861"));
				mRightRadioButton.setTextColor(Color.parseColor("#ff4861"));
				requestJourney(Status.planTravel, NORMAL_REQUEST, currentPage);
				NortarexStatistics.onEvent(getActivity(), "journey_plan_lable_click");
				break;
			case R.id.tab_rb_b:
				currentPage = 1;
				currentStatus = Status.currentTravel;
				mLeftRadioButton.setTextColor(Color.parseColor("#ff4861"));
				mCentreRadioButton.setTextColor(Color.parseColor("#ffffff"));
				mRightRadioButton.setTextColor(Color.parseColor("#ff4861"));
				requestJourney(Status.currentTravel, NORMAL_REQUEST, currentPage);
				NortarexStatistics.onEvent(getActivity(), "journey_going_lable_click");
				break;
			case R.id.tab_rb_c:
				currentPage = 1;
				currentStatus = Status.finishTravel;
				mLeftRadioButton.setTextColor(Color.parseColor("#ff4861"));
				mCentreRadioButton.setTextColor(Color.parseColor("#ff4861"));
				mRightRadioButton.setTextColor(Color.parseColor("#ffffff"));
				requestJourney(Status.finishTravel, NORMAL_REQUEST, currentPage);
				NortarexStatistics.onEvent(getActivity(), "journey_done_lable_click");
				break;
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// As in the activity, a next page is requested only while the adapter holds fewer
			// items than the server's total; otherwise the footer just closes.
			if (mAdapter != null && mParse != null) {
				//实际请求时请检查返回的item数量
				if(mAdapter.getCount() < Integer.parseInt(mParse.getPage().getItemCount())){ 
					currentPage++;
					requestJourney(currentStatus, ADD_REQUEST, currentPage);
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

	public enum Status {

		planTravel("no_travel"), currentTravel("in_service"), finishTravel(
				"complete_travel");

		private String mStatus;

		public String getmStatus() {
			return mStatus;
		}

		public void setmStatus(String mStatus) {
			this.mStatus = mStatus;
		}

		private Status(String status) {
			this.mStatus = status;
		}
	}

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
				mParse = gson.fromJson(result.toString(), JourneyListParse.class);
				// Runs after mParse is replaced, so the help-page check reads this response's
				// flags.
				startH5(false);
				// Adds the no-data view as a non-selectable footer only while fewer than two
				// footers exist, so repeated loads don't stack it.
				if(refreshListView.getRefreshableView().getFooterViewsCount()<2)refreshListView.getRefreshableView().addFooterView(noDataView,null,false);
				// Sample data carries its own hint text from the server.
				if (mParse.getIs_fake()!=null&&mParse.getIs_fake().intValue() == 1) {
					mTextView.setText(mParse.getMsg_hint());
				}
				// An empty or missing list shows the footer with a message for the current status,
				// overwriting any sample-data hint.
				if(mParse.getList() == null ||  mParse.getList().size() ==0){
					noDataView.setVisibility(View.VISIBLE);
					if (currentStatus == Status.currentTravel) {
						mTextView.setText("暂无出行中的行程信息！");
					}else if (currentStatus == Status.finishTravel) {
						mTextView.setText("暂无出行完成的行程信息！");
					}else if (currentStatus == Status.planTravel) {
						mTextView.setText("暂无计划出行的行程信息！");
					}
				}else{
					// With items present, the footer stays only for sample data, so its hint
					// remains visible below the list.
					noDataView.setVisibility(mParse.getIs_fake()!=null&&1==mParse.getIs_fake().intValue() ? View.VISIBLE:View.GONE);
				}
				mAdapter.setData(mParse.getList());
			}
			break;
		case ADD_REQUEST:
			if (result != null) {
				mParse = gson.fromJson(result.toString(), JourneyListParse.class);
				// Appends the next page; mParse now reflects only this page's response.
				mAdapter.appendData(mParse.getList());
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onFailure(String result, int where) {
		refreshListView.onRefreshComplete();
		if (where == ADD_REQUEST) {
			// Undoes the page raised in onRefresh so the next pull retries the same page.
			currentPage--;
		}
		if (!CommonUtils.isEmpty(result)) {
			ToastUtil.show(getActivity(), result);
		}
	}

	private void logIn() {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}
	
	@OnClick(R.id.btn_q)
	public void doOnclik(View v){
		// Manual help button: passes ignore=true so the help page opens whenever the response
		// carries any show_h5_help value.
		startH5(true);
	}

	public void startH5(boolean ignore) {
		// Opens automatically only when the server's show_h5_help is 0 and the host's index is 3,
		// then sets the flag to 1 so later calls on the same response don't reopen it; a fresh
		// response brings the server value back.
		if (mParse != null && mParse.getShow_h5_help()!=null&&mParse.getShow_h5_help().intValue()==0&&mainActivity!=null&&mainActivity.getIndex() ==3) {
			nAlShowH5 = false;//清空标志
			NortarexStatistics.onEvent(getActivity(), "journey_guide_view");
			Intent intent = new Intent(context, WebviewActivity.class);
			intent.putExtra("url_webview", mParse.getH5_help());
			intent.putExtra("hide_title", true);
			context.startActivity(intent);
			mParse.setShow_h5_help(1);
		}
		// Opens regardless of the flag's value when ignore is true, as long as the flag is
		// present.
		if(ignore && mParse!=null && mParse.getShow_h5_help() != null){
			Intent intent = new Intent(context, WebviewActivity.class);
			intent.putExtra("url_webview", mParse.getH5_help());
			intent.putExtra("hide_title", true);
			context.startActivity(intent);
		}
	}
	
	private class InnerReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The first login action only sets the flag, and the reload waits for onResume; the
			// registration action reloads right away.
			if ("com.nortarex.login.action2".equals(intent.getAction())) {
				nAlShowH5 = true;//只设置标志，onResume时再刷新
			}else if ("com.nortarex.login.action.regist".equals(intent.getAction())) {
				requestJourney(currentStatus, NORMAL_REQUEST, currentPage);
			}
		}
		
	}
}
