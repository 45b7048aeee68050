/*
 * Loads one page of income orders for the logged-in user and shows them in a pull-to-refresh list,
 * with the total earned commission above it. onCreate sets up the list and adapter, then initData
 * posts the request. The network callbacks route the reply by request code. onSuccess parses it
 * with Gson into YiZhuan, writes the total and hands the items to YiZhuanAdapter. Both onSuccess
 * and onFailure clear the refresh spinner. createView builds the root view once and hands back the
 * same instance on later calls.
 */
package com.nortarex.travel.activity.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YiZhuanFragment extends NetWorkFragment {
	@ViewInject(R.id.yizhuan_list)
	private PullToRefreshListView yizhuanListView;
	@ViewInject(R.id.order_earn_commission_tv)
	private TextView order_earn_commissionTextView;
	private View yizhuanView;
	private YiZhuanAdapter yizhuanAdapter;
	private Gson gson;

	/**
	 * Request code passed to sendConnection and matched in onSuccess and onFailure to tell this
	 * reply apart from others.
	 */
	private static final int REQUEST_YIZHUAN_LIST = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every call below uses yizhuanListView, so the field must already be injected when
		// onCreate runs.
		super.onCreate(savedInstanceState);
		yizhuanAdapter = new YiZhuanAdapter(getActivity());
		yizhuanListView.setPullToRefreshOverScrollEnabled(false);
		yizhuanListView.setScrollingWhileRefreshingEnabled(true);
		yizhuanListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The spinner shows as soon as the fragment starts, while initData's request is in flight;
		// onRefreshComplete in either callback is what hides it again.
		yizhuanListView.setRefreshing(true);
		yizhuanListView.setEnabled(false);
		yizhuanListView.setAdapter(yizhuanAdapter);
		initData();
	}

	private void initData() {
		gson = new Gson();
		UserEntity userBean = SharePrenceUtil.getUserEntity(context);
		// The names and values are paired by index. The session comes from the stored user,
		// award_status is "1", and only page 1 with 20 rows is asked for; nothing here requests
		// later pages.
		setBodyParams(new String[] { "session", "award_status", "page_no",
				"page_size" }, new String[] { userBean.getSession(), "1", "1",
				"20" });
		// The API method name travels as a separate parameter. The request code lets the reply be
		// recognised in the callbacks.
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.user.incomeOrder" }, REQUEST_YIZHUAN_LIST, true, true);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case REQUEST_YIZHUAN_LIST:
			// The spinner is stopped before parsing, so it is already gone by the time the parsed
			// data is used.
			yizhuanListView.onRefreshComplete();
			// Gson maps the whole JSON reply onto YiZhuan; fields missing from the reply stay at
			// their defaults.
			YiZhuan myBean = gson.fromJson(result.toString(), YiZhuan.class);
			order_earn_commissionTextView.setText("￥"
					+ myBean.getOrder_earn_commission());

			// An empty or missing item list only shows a toast and leaves whatever rows the
			// adapter already holds.
			if (myBean.getItems() != null && myBean.getItems().size() > 0) {
				yizhuanAdapter.setDatas(myBean.getItems());
			} else {
				ToastUtil.show(context, "已赚没有数据哦");
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onFailure(String result, int where) {
		// The toast appears for every failed request, but the spinner is only stopped for the list
		// request.
		ToastUtil.show(context, "网络有问题");
		if (where == REQUEST_YIZHUAN_LIST) {
			yizhuanListView.onRefreshComplete();
		}

	}

	/**
	 * Row adapter for the order list; rows are display-only, since isEnabled and
	 * areAllItemsEnabled both return false.
	 */
	class YiZhuanAdapter extends BaseAdapter {
		private Context context;
		private List<YiZhuan.YiZhuanBean> yizhuanListDatas = new ArrayList<YiZhuan.YiZhuanBean>();

		public YiZhuanAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		/**
		 * A null list is ignored. Otherwise the items are copied into the adapter's own list, so
		 * later changes to the caller's list do not reach the rows.
		 */
		public void setDatas(List<YiZhuan.YiZhuanBean> glist) {
			if (glist != null) {
				yizhuanListDatas.clear();
				yizhuanListDatas.addAll(glist);
				notifyDataSetChanged();
			}

		}

		/**
		 * Appends after the current rows instead of replacing them.
		 */
		public void addDatas(List<YiZhuan.YiZhuanBean> glist) {
			yizhuanListDatas.addAll(glist);
			notifyDataSetChanged();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getCount() {
			return yizhuanListDatas == null ? 0 : yizhuanListDatas.size();
		}

		@Override
		public YiZhuan.YiZhuanBean getItem(int position) {
			return yizhuanListDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_order_yizhuan,
						null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			YiZhuan.YiZhuanBean myBean = yizhuanListDatas.get(position);
			// Every text is rewritten on each bind, so a recycled row never shows the previous
			// order's values.
			holder.product_name.setText("商品名称：" + myBean.getProduct_name());
			holder.create_time.setText(myBean.getCreate_time());
			holder.mobile_number.setText("用户手机号：" + myBean.getMobile_number());
			holder.grand_total.setText("订单金额：" + myBean.getGrand_total());
			holder.commission.setText("佣金：" + myBean.getCommission());
			// 订单状态为cancel时，佣金和订单金额显示为0
			if (myBean.getOrder_status().equals("cancel")) {
				holder.order_status.setVisibility(View.VISIBLE);
				holder.commission.setText("佣金：0");
				holder.grand_total.setText("订单金额：0");
				holder.commission.setTextColor(Color.parseColor("#333333"));
			} else {
				// Both branches set the badge visibility and the commission colour; a recycled row
				// that last showed a cancelled order would otherwise stay grey with the badge
				// visible.
				holder.order_status.setVisibility(View.INVISIBLE);
				holder.commission.setTextColor(Color.parseColor("#fc4b64"));
			}

			return convertView;
		}

	}

	class ViewHolder {
		@ViewInject(R.id.product_name)
		TextView product_name;
		@ViewInject(R.id.order_status)
		ImageView order_status;
		@ViewInject(R.id.create_time)
		TextView create_time;
		@ViewInject(R.id.mobile_number)
		TextView mobile_number;
		@ViewInject(R.id.grand_total)
		TextView grand_total;
		@ViewInject(R.id.commission)
		TextView commission;
	}

	/**
	 * The root view is inflated only on the first call. On later calls it is first detached from
	 * its old parent, because an Android view can have only one parent and adding it again would
	 * throw.
	 */
	@Override
	protected View createView(LayoutInflater inflater) {
		if (yizhuanView != null) {
			ViewGroup parent = (ViewGroup) yizhuanView.getParent();
			if (parent != null) {
				parent.removeView(yizhuanView);
			}
		} else {
			yizhuanView = inflater.inflate(R.layout.fragment_yizhuan, null);
		}

		return yizhuanView;
	}

}
