/*
 * Shows the user's coupons in a pull-to-refresh list and binds new ones by code. On create it asks
 * for "ranger.coupon.index" with request code MAIN, and a pull sends the same request with
 * PULL_DOWN. The bind button posts "ranger.coupon.bindingCoupon" with BANDING_VOUCHER. Every
 * response comes back through onSuccess or onFailure carrying its request code, and the inner
 * adapter holds the rows shown. Only the MAIN result updates the empty-state layout; a successful
 * bind hides it and adds the new coupon on top.
 */
package com.nortarex.travel.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.entity.user.VouchersDetail;
import com.nortarex.travel.jsonparse.ProductJsonParse;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VouchersListFragment extends NetWorkFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * 下拉刷新
	 */
	private final static int PULL_DOWN = 0x01;
	/**
	 * 主体数据
	 */
	private final static int MAIN = 0x03;
	/**
	 * 绑定优惠劵
	 */
	private final static int BANDING_VOUCHER = 0x04;

	/**
	 * Turns an index response into the list of VouchersDetail that the adapter shows.
	 */
	private ProductJsonParse parse;
	@ViewInject(R.id.pull_refresh_list)
	private PullToRefreshListView listView;// 列表
	@ViewInject(R.id.no_data)
	private View noDataLayout;// 没有优惠劵
	@ViewInject(R.id.like_tip)
	private TextView noDataText;// 没有优惠劵的提示
	@ViewInject(R.id.voucher_code)
	private EditText voucherEdit;// 优惠码
	@ViewInject(R.id.voucher_code_btn)
	private TextView voucherBtn;// 绑定优惠码

	private VouchersDetailListAdapter adapter;

	@Override
	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.activity_voucherlist_main, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This placeholder stays until the first MAIN response. It is replaced only when that
		// response has no coupons.
		noDataText.setText("加载中请稍等下哦！");
		// The list refreshes only by pulling down from the top. It cannot scroll during a refresh,
		// and overscroll does not trigger a pull.
		listView.setPullToRefreshOverScrollEnabled(false);
		listView.setScrollingWhileRefreshingEnabled(false);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		LoadingLayoutProxy proxy = (LoadingLayoutProxy) listView
				.getLoadingLayoutProxy();
		proxy.setRefreshTextColor(Color.BLACK);
		parse = new ProductJsonParse();
		adapter = new VouchersDetailListAdapter(context);
		listView.setAdapter(adapter);
		// The first load uses MAIN so that the empty-state check runs. Later pulls use PULL_DOWN
		// and leave that layout alone.
		getData2Net(0, MAIN, true);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The header's last-updated label shows the current date and time in abbreviated
				// form, set before the request goes out.
				String label = DateUtils.formatDateTime(context,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getData2Net(0, PULL_DOWN, false);
			}
		});
		NortarexStatistics.onEvent(context, "myprivilege_couponlist_view");
	}

	@OnClick(R.id.voucher_code_btn)
	public void onBandingVoucher(View v) {
		// An empty code is rejected with a toast before any request is sent.
		String voucherCode = voucherEdit.getText().toString();
		if (TextUtils.isEmpty(voucherCode)) {
			ToastUtil.show(context, "优惠码不能为空");
		} else {
			UserEntity userBean = SharePrenceUtil.getUserEntity(context);
			// Body parameters are set just before each send. Here they carry fields=all and the
			// typed code.
			setBodyParams(new String[] { "fields", "coupon_code" },
					new String[] { "all", voucherCode });
			// The method name and the stored user's session go in the query parameters. The
			// request code BANDING_VOUCHER routes the reply to the bind branch.
			sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
					new String[] { "method", "session" }, new String[] {
							"ranger.coupon.bindingCoupon",
							userBean.getSession() }, BANDING_VOUCHER, true,
					false);
		}
	}

	/**
	 * MAIN and PULL_DOWN send the same index request. Only the request code and the show flag
	 * passed to sendConnection differ.
	 */
	private void getData2Net(int start, int what, boolean show) {
		UserEntity userBean = SharePrenceUtil.getUserEntity(context);
		setBodyParams(new String[] { "fields" }, new String[] { "all" });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method", "session" }, new String[] {
						"ranger.coupon.index", userBean.getSession() }, what,
				show, false);
	}

	@Override
	protected void onSuccess(final JSONObject result, int where,
			boolean isFromCache) {
		// Selects the branch by the request code given to sendConnection.
		switch (where) {
		case PULL_DOWN:
			List<VouchersDetail> rList = parse.getVouchersList(result);
			adapter.setDatas(rList);
			// The pull header is completed in both list branches so the user can pull again.
			listView.onRefreshComplete();
			break;
		case MAIN:
			List<VouchersDetail> vList = parse.getVouchersList(result);
			adapter.setDatas(vList);
			listView.onRefreshComplete();
			// The count is read after setDatas. For example, a response with no coupons leaves 0
			// rows, so the empty message and layout appear.
			if (adapter.getCount() == 0) {
				noDataText.setText("您暂时没有代金劵哦！");
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
			}
			break;
		case BANDING_VOUCHER:
			// The bind response is mapped directly onto one VouchersDetail, so its JSON keys must
			// match that class's fields.
			final Gson gson = new Gson();
			CustomDialog dialog = new CustomDialog(context);
			dialog.setModel(0);
			dialog.setMessage("绑定优惠劵成功");
			dialog.setLeftBtnListener("确定", null);
			// The new coupon is inserted only when the dialog closes. The empty layout is hidden
			// because the list now holds at least that item, and the code field is cleared for the
			// next entry.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					noDataLayout.setVisibility(View.GONE);
					VouchersDetail detail = gson.fromJson(
							result.toString(),
							VouchersDetail.class);
					// The coupon is placed first locally; the server list is not fetched again.
					adapter.addToTop(detail);
					voucherEdit.setText("");
				}
			});
			dialog.show();
			NortarexStatistics.onEvent(context, "couponlist_binding_click_success");
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		// Every request code shares this handler and shows the server message. The pull header is
		// completed here so the list can be pulled again.
		Toast.makeText(context, result, Toast.LENGTH_LONG).show();
		listView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * 优惠劵详情Adapter
	 * 
	 */
	private class VouchersDetailListAdapter extends BaseAdapter {

		private Context context;
		private List<VouchersDetail> datas;

		public VouchersDetailListAdapter(Context context) {
			this.context = context;
			this.datas = new ArrayList<VouchersDetail>();
		}

		/**
		 * The contents are copied into the adapter's own list, so a later change to the caller's
		 * list does not alter the rows.
		 */
		public void setDatas(List<VouchersDetail> list) {
			datas.clear();
			datas.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * Putting the bound coupon at index 0 shows it first, above the coupons already loaded.
		 */
		public void addToTop(VouchersDetail bean) {
			datas.add(0, bean);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public VouchersDetail getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		/**
		 * ViewUtils.inject fills these fields from the row view's ids when a row is first
		 * inflated.
		 */
		class ViewHolder {
			@ViewInject(R.id.item_voucher_h_line)
			View voucherHline;
			@ViewInject(R.id.item_voucher_date)
			TextView voucherDate;
			@ViewInject(R.id.item_voucher_name)
			TextView voucherName;
			@ViewInject(R.id.item_voucher_price)
			TextView voucherPrice;
			@ViewInject(R.id.item_voucher_used)
			TextView voucherUsed;
			@ViewInject(R.id.item_voucher_status)
			TextView voucherStatus;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated only when there is no recycled view. A recycled row reuses the
			// holder stored in its tag.
			if (null == convertView) {
				convertView = View.inflate(context,
						R.layout.item_voucher_detail, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VouchersDetail entity = getItem(position);
			// A use_status of "0" draws the row in the active style: the unused line drawable, one
			// grey for the text and its own status color. Any other value, including null, draws
			// it as used, with one lighter grey for all text.
			if ("0".equals(entity.getUse_status())) {
				holder.voucherHline
						.setBackgroundResource(R.drawable.line_unused);
				holder.voucherDate.setTextColor(Color.parseColor("#878d8f"));
				holder.voucherName.setTextColor(Color.parseColor("#878d8f"));
				holder.voucherPrice.setTextColor(Color.parseColor("#878d8f"));
				holder.voucherUsed.setTextColor(Color.parseColor("#878d8f"));
				holder.voucherStatus.setTextColor(Color.parseColor("#ff4861"));
			} else {
				holder.voucherHline.setBackgroundResource(R.drawable.line_used);
				holder.voucherDate.setTextColor(Color.parseColor("#b3babc"));
				holder.voucherName.setTextColor(Color.parseColor("#b3babc"));
				holder.voucherPrice.setTextColor(Color.parseColor("#b3babc"));
				holder.voucherUsed.setTextColor(Color.parseColor("#b3babc"));
				holder.voucherStatus.setTextColor(Color.parseColor("#b3babc"));
			}
			// Shows the validity period as the start time, a hyphen, then the end time.
			holder.voucherDate.setText("有效期："+entity.getStart_time() + "-"
					+ entity.getEnd_time());
			holder.voucherName.setText(entity.getCoupon_name());
			// With no threshold (empty or "0"), only the face value shows. Otherwise the threshold
			// comes before the face value: a full_reduction of "100" with a face value of 20 reads
			// "满100减20".
			if(CommonUtils.isEmpty(entity.getFull_reduction())||entity.getFull_reduction().equals("0")){
				holder.voucherPrice.setText(entity.getFace_value() + "");
			}else{
				holder.voucherPrice.setText(Html.fromHtml("满"+entity.getFull_reduction()+"减"+entity.getFace_value()));
			}
			holder.voucherUsed.setText("劵码："+entity.getCoupon_code());
			holder.voucherStatus.setText(entity.getS_name());

			return convertView;
		}
	}

}
