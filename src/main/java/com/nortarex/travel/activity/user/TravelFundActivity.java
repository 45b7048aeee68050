/*
 * Shows the user's travel fund: a header with an image and an invite button, a balance, and a
 * paged list of fund records loaded from the server. onCreate starts a first-page request and a
 * balance request. Each request calls setBodyParams and then sendConnection, and its reply comes
 * back in onSuccess, routed by the request code passed as where. The first page's FundData is kept
 * in fundData, which later drives both pull-up paging and the rules screen. Further pages are
 * appended to the adapter, and every failure ends the pull-up spinner.
 */
package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.adapter.TravelFundAdapter;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.FundData;
import com.nortarex.travel.entity.user.FundItem;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.jsonparse.FundDataParse;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 旅行基金
 */
public class TravelFundActivity extends NetWorkActivity {
	@ViewInject(R.id.fund_list)
	private PullToRefreshListView refreshListView;
	@ViewInject(R.id.fund_message)
	private TextView mTitleView;
	@ViewInject(R.id.fund_title)
	private TextView mFundTitle;
	@ViewInject(R.id.fund_money)
	private TextView mFundMoney;
	@ViewInject(R.id.travle_tel_msg)
	private TextView mFundMsg;
	@ViewInject(R.id.button_reg)
	private Button mButton;
	@ViewInject(R.id.image_fund)
	private ImageView mFundImage;
	@ViewInject(R.id.no_list_text)
	private TextView noDataText;
	@ViewInject(R.id.list_layotu)
	private RelativeLayout listLayout;
	@ViewInject(R.id.list_title)
	private TextView mListTitle;
	@ViewInject(R.id.button_reg)
	private TextView button_reg;

	private TravelFundAdapter fundAdapter;
	/**
	 * Request codes come back as where in onSuccess and onFailure, so each must be distinct for a
	 * reply to reach the right branch.
	 */
	private static final int REQUEST_FUND_LIST = 900005;
	private static final int REQUEST_FUND_LIST_MORE = 900006;
	private static final int REQUEST_FUND_TOTAL = 900007;
	private static final int LIMIT_NUM = 10;
	/**
	 * Page number of the last list request: 0 for the first request, then recomputed from the
	 * adapter size on each pull-up.
	 */
	private int start = 0;
	/**
	 * Stays null until the first page reply arrives. While null, pull-up paging only shows the end
	 * toast and the rules click opens nothing.
	 */
	private FundData fundData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_fund);
		setText(true, "旅行基金");
		setRightText(true, "细则");
		setLeftIC(true, R.drawable.back_button);

		refreshListView.setPullToRefreshOverScrollEnabled(false);// 回弹
		refreshListView.setScrollingWhileRefreshingEnabled(true);
		// Only pulling from the list end is enabled, so the refresh listener only ever loads
		// further pages.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		fundAdapter = new TravelFundAdapter(this);
		refreshListView.setAdapter(fundAdapter);
		refreshListView.setOnRefreshListener(refreshListener);
		String cellPhone = "4000000000";
		int nummberLength = cellPhone.length();// 整个号码标红
		// The whole number string becomes one clickable span. It is appended after mFundMsg's
		// existing text, so the rest of that message stays plain.
		SpannableString sp = new SpannableString(cellPhone);
		ClickableSpan clickableSpan = new ClickableSpan() {

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(Color.parseColor("#ff4861"));
			ds.setUnderlineText(true);
		}
		@Override
		public void onClick(View widget) {
			// callNumber receives only the context, not the string shown in the span.
			CommonUtils.callNumber(mContext);
		}
	};
		sp.setSpan(clickableSpan,0,nummberLength,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mFundMsg.append(sp);
		mFundMsg.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明，否则会一直出现高亮
		// Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
		mFundMsg.setMovementMethod(LinkMovementMethod.getInstance());
		// Both requests start at once and may return in either order. Each sets its body params
		// right before its own sendConnection.
		requestFundlist(start, LIMIT_NUM, REQUEST_FUND_LIST);
		requestFundTotle(REQUEST_FUND_TOTAL); 
		NortarexStatistics.onEvent(context, "travelfund_view");
	}

	// 请求基金余额
	private void requestFundTotle(int where) {
		// Sends only the stored user's session. The balance comes back as fund_surplus_total and
		// is shown in onSuccess.
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
		setBodyParams(new String[] { "session" },
				new String[] { mUserEntity.getSession()});
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" }, new String[] { "Ranger.UserExpensesReceipts.getTotalSurplus" }, where,
				true, false);
	}

	// 分页请求基金记录
	private void requestFundlist(int page, int pagesize, int where) {
		// The body params are rebuilt on every call, so pageSize and currentPage always belong to
		// the request code passed as where.
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this); 
		setBodyParams(new String[] { "session", "pageSize", "currentPage",
				"fields" }, new String[] { mUserEntity.getSession(),
				"" + pagesize, "" + page, "all" });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.UserExpensesReceipts.index" }, where, true, false);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case REQUEST_FUND_LIST:
			FundDataParse dataParse = new FundDataParse(result);
			if(dataParse != null) {
				// Only this first-page reply sets fundData, so its item count and rule text are
				// the ones used later for paging and the rules screen.
				fundData = dataParse.getFundData();
				refreshUI(fundData);
			}
			break;
		case REQUEST_FUND_LIST_MORE:
			FundDataParse dataP = new FundDataParse(result);
			if(dataP != null) {
				FundData data = dataP.getFundData();
				if(data != null) {
					// Items are appended, so earlier pages stay in the list. The spinner is ended
					// whether or not the page parsed.
					fundAdapter.addData(data.getItems());
				}
			}
			refreshListView.onRefreshComplete();
			break;
		case REQUEST_FUND_TOTAL:
			if (result != null) {
				String total = result.optString("fund_surplus_total");
				// An empty or missing total leaves the previous balance text unchanged.
				if(!CommonUtils.isEmpty(total)) {
					mFundMoney.setText(total);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		// Runs for any request code. Ending the refresh here keeps the pull-up footer from
		// spinning after a failed page request.
		refreshListView.onRefreshComplete();
	}

	/**
	 * Applies the first page: loads the header image, shows the title button only when a title is
	 * present, and fills either the list or the empty-state text. A null fundDat changes nothing.
	 */
	private void refreshUI(FundData fundDat) {
		// 头部刷新
		if (fundDat != null) {
			ImageLoader.getInstance().displayImage(
					fundDat.getImg_url(),
					mFundImage,
					BitmapUtil
							.getDisplayImageOptions(-1));
			if (!CommonUtils.isEmpty(fundDat.getTitle())) {
				mButton.setText(fundDat.getTitle());
				mButton.setVisibility(View.VISIBLE);
			} else {
				mButton.setVisibility(View.GONE);
			}
			List<FundItem> items = fundDat.getItems();
			if (items != null && !items.isEmpty()) {
				listLayout.setVisibility(View.VISIBLE);
				noDataText.setVisibility(View.GONE);
				fundAdapter.setData(items);
			} else {
				listLayout.setVisibility(View.GONE);
				noDataText.setVisibility(View.VISIBLE);
				noDataText.setText("暂时没有记录哦");
			}
		}

	}

	// 下拉刷新 上拉刷新类
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Waits 200 ms off the UI thread, so onRefreshComplete then runs in onPostExecute
				// on the UI thread, after onRefresh has returned.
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

	// 上拉刷新 下拉刷新的回调
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉加载 若没有检查到更多的数据 提示 没更多的数据了 否则正常加载
			if (fundData != null && fundAdapter.getCount() < Integer.parseInt(fundData.getItemCount())) {
				// Pages count from 1: after 10 items it requests currentPage 2.
				start = fundAdapter.getCount() / LIMIT_NUM + 1;
				// Example: with itemCount "25" and 20 items loaded, start is 20 / 10 + 1 = 3. Once
				// the adapter holds 25, the else branch shows the end toast instead. getItemCount
				// must parse as an integer.
				requestFundlist(start, LIMIT_NUM,
						REQUEST_FUND_LIST_MORE);
			} else {
				Toast.makeText(mContext, "亲，已经到底了哦！", Toast.LENGTH_SHORT).show();
				// No request is sent on this branch, so the task is what ends the pull-up spinner.
				new GetDataTask().execute();
			}
		}
	};
	@OnClick(R.id.button_reg)
	public void goDetailUrl(View view) {
		// 点击邀请朋友按钮
		Intent intent=new Intent(mContext,MyFavorableActivity.class);
		intent.putExtra("forwardInvitation", true);
		startActivity(intent);
		NortarexStatistics.onEvent(context, "travelfundview_invitefriends_click");
	}

	@OnClick(R.id.right_layout)
	public void OnBack(View v) {
		finish();
		NortarexStatistics.onEvent(context, "travelfund_back_click");
	}
	
	@OnClick(R.id.fund_rule)
	public void ruleInviation(View view) {
		// Opens nothing until the first page has loaded, or when that page has no rule text, but
		// the click is logged either way.
		if (fundData != null) {
			if(!CommonUtils.isEmpty(fundData.getFund_use_rule())) {
				Intent intent = new Intent(this, ShowDetailActivity.class);
				intent.putExtra("title_detail", "基金细则");
				intent.putExtra("content_detail", fundData.getFund_use_rule());
				startActivity(intent);
			}
		}
		NortarexStatistics.onEvent(context, "travelfund_rule_click");
	}

}
