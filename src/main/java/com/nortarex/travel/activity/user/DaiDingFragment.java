/*
 * Shows a pull-to-refresh list of the signed-in user's orders whose commission is still pending,
 * with the total pending commission above it. onCreate sets up the adapter and list, then calls
 * initData, which posts the ranger.user.incomeOrder request with the stored session; pulling down
 * calls initData again. onSuccess parses the JSON with Gson into YiZhuan, fills in the total and
 * replaces the adapter rows, while onFailure only ends the refresh indicator and shows a toast.
 * createView inflates the layout once and hands back the same view tree on later calls.
 */
package com.nortarex.travel.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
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

/**
 * 待定
 */
public class DaiDingFragment extends NetWorkFragment {
	@ViewInject(R.id.daiding_list)
	private PullToRefreshListView daidingListView;
	@ViewInject(R.id.order_wait_earn_commission_tv)
	private TextView order_wait_earn_commission;
	/**
	 * Inflated once and kept, so every createView call returns the same view tree.
	 */
	private View daidingView;
	private DaiDingAdapter daidingAdapter;
	/**
	 * Request code passed to sendConnection and matched in onSuccess to pick out this response.
	 */
	private static final int REQUEST_DAIDING_LIST = 1;
	private Gson gson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		daidingAdapter = new DaiDingAdapter(getActivity());
		daidingListView.setPullToRefreshOverScrollEnabled(false);// 拉动最后是否回弹
		daidingListView.setScrollingWhileRefreshingEnabled(true);// 刷新时是否滑动
		// Only pull-from-top is enabled; pulling sends the first-page request again.
		daidingListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		daidingListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}
		});
		// The indicator is shown at once because initData below starts the first load; onSuccess
		// and onFailure both call onRefreshComplete to clear it.
		daidingListView.setRefreshing(true);
		daidingListView.setAdapter(daidingAdapter);
		initData();

	}

	private void initData() {
		// Gson is created here, so onSuccess depends on initData having run before any response
		// arrives.
		gson = new Gson();
		UserEntity userBean = SharePrenceUtil.getUserEntity(context);
		// award_status 0 with page_no 1 and page_size 20 asks for the first 20 records; nothing
		// requests a later page, so every pull reloads this same page.
		setBodyParams(new String[] { "session", "award_status", "page_no","page_size" },
				new String[] { userBean.getSession(), "0","1","20" });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.user.incomeOrder" },
				REQUEST_DAIDING_LIST, true, true);

	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean requestcode) {
		switch (where) {
		case REQUEST_DAIDING_LIST:
			// The indicator is stopped before parsing, so it also ends when the branch below takes
			// the empty-data path.
			daidingListView.onRefreshComplete();
			YiZhuan myBean = gson.fromJson(result.toString(), YiZhuan.class);
			order_wait_earn_commission.setText("￥"+	myBean.getOrder_wait_earn_commission());
			// Rows are replaced only when the response has at least one item; with a null or empty
			// list the previous rows stay on screen and a toast says there is no pending data yet.
			if(myBean.getItems()!=null&&myBean.getItems().size()>0)
				daidingAdapter.setDatas(myBean.getItems());
			else
				ToastUtil.show(context, "待定还没有数据哦");	
			break;
		}

	}

	@Override
	protected void onFailure(String result, int where) {
		daidingListView.onRefreshComplete();
		ToastUtil.show(context, "网络有问题");
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		// A cached view may still be attached to a container from an earlier creation, and Android
		// rejects adding a view that already has a parent, so it is detached first.
		if (daidingView != null) {
			ViewGroup parent = (ViewGroup) daidingView.getParent();
			if (parent != null) {
				parent.removeView(daidingView);
			}
		} else {
			daidingView = inflater.inflate(R.layout.fragment_daiding,
					null);
		}
		return daidingView;
	}

	class DaiDingAdapter extends BaseAdapter {
		private Context context;
		private List<YiZhuan.YiZhuanBean> daidingListDatas = new ArrayList<YiZhuan.YiZhuanBean>();

		public DaiDingAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Replaces all rows; a null list is ignored and the current rows remain.
		 */
		public void setDatas(List<YiZhuan.YiZhuanBean> glist) {
			if (glist != null) {
				daidingListDatas.clear();
				daidingListDatas.addAll(glist);
				notifyDataSetChanged();
			}
		}

		/**
		 * Appends after the current rows instead of clearing them; glist must be non-null, since
		 * ArrayList.addAll throws on null.
		 */
		public void addDatas(List<YiZhuan.YiZhuanBean> glist) {
			daidingListDatas.addAll(glist);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return daidingListDatas == null ? 0 : daidingListDatas.size();
		}

		@Override
		public YiZhuan.YiZhuanBean getItem(int position) {
			return daidingListDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Every row reports itself disabled, so rows take no clicks and show no selection
		 * highlight.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: a new row is inflated and its TextViews injected only once, then the
			// holder is kept on the view's tag for recycled rows.
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_order_daiding, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			YiZhuan.YiZhuanBean myBean = daidingListDatas.get(position);
			holder.product_name.setText("商品名称："+myBean.getProduct_name());
			holder.create_time.setText(myBean.getCreate_time());
			holder.mobile_number.setText("用户手机号："+myBean.getMobile_number());
			holder.grand_total.setText("订单金额："+myBean.getGrand_total());
			holder.commission.setText("待定佣金："+myBean.getCommission());
			return convertView;
		}
	}

	class ViewHolder {
		@ViewInject(R.id.product_name)
		TextView product_name;
		@ViewInject(R.id.create_time)
		TextView create_time;
		@ViewInject(R.id.mobile_number)
		TextView mobile_number;
		@ViewInject(R.id.grand_total)
		TextView grand_total;
		@ViewInject(R.id.commission)
		TextView commission;
	}
}
