/*
 * Lets the user pick a coupon for checkout or bind a new one by code, then returns the choice to
 * the caller. onCreate sends the POST_DATA_STRING payload to fetch the discount list. onSuccess
 * fills VouponListAdapter from the reply and marks the coupon passed in under VOUCHER_ITEM.
 * Binding a code posts it with the product id and original total; after the success dialog closes,
 * the returned coupon is added at the top of the list. The sure button returns the adapter's
 * chosen item with RESULT_OK.
 */
package com.nortarex.travel.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.entity.user.VouchersDetail;
import com.nortarex.travel.order.adapter.VouponListAdapter;
import com.nortarex.travel.order.bean.CheckoutDiscount;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONObject;

public class VoucherListActivity extends NetWorkActivity {
	/**
	 * Request codes that onSuccess and onFailure switch on as the where value.
	 */
	public static final int BIND_COUPON = 8004;
	public static final int LIST_COUPON = 8005;
	public static final String ORDER_ID = "order_id";
	public static final String VOUCHER_ITEM = "voucher_item_string";
	public static final String VOUCHER_LIST = "voucher_list";
	public static final String POST_DATA_STRING = "post_data_string";
	public static final String PRODUCT_ID = "product_id";
	public static final String ORIGIN_TOTAL = "origin_total";
	@ViewInject(R.id.list_coupon)
	private CustomListView customListView;
	@ViewInject(R.id.code_coupon)
	private EditText mCodeCoupon;
	@ViewInject(R.id.band_layout)
	private RelativeLayout mVoucherLayout;
	@ViewInject(R.id.coupon_msg)
	private TextView mCouponMsg;
	private VouponListAdapter listAdapter;
	/**
	 * The coupon already in use when the screen opened; it is marked again in the adapter after
	 * each list load.
	 */
	private VouchersDetail detailUsed;
	private String mProductID;
	private String originTotal;

	private AdapterView.OnItemClickListener itenClickListener = new AdapterView.OnItemClickListener() {

		// Only items whose isSelect() equals "1" are passed to notifyItem; any other tap shows a
		// not-usable toast.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (listAdapter != null) {
				VouchersDetail detail = (VouchersDetail) listAdapter.getItem(position);
				if (detail != null && detail.isSelect().equals("1")) {
					listAdapter.notifyItem(detail);
				} else {
					ToastUtil.show(VoucherListActivity.this, "该优惠券不可使用！");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
		setText(true, "优惠劵");
		setLeftIC(true, R.drawable.back_button);
		detailUsed = (VouchersDetail) getIntent().getParcelableExtra(VOUCHER_ITEM);
		// The literal keys "origin_total" and "product_id" equal ORIGIN_TOTAL and PRODUCT_ID.
		originTotal = getIntent().getStringExtra("origin_total");
		mProductID = getIntent().getStringExtra("product_id");
		String postString = getIntent().getStringExtra(POST_DATA_STRING);
		listAdapter = new VouponListAdapter(this);
		customListView.setAdapter(listAdapter);
		customListView.setOnItemClickListener(itenClickListener);
		NortarexStatistics.onEvent(context, "couponselection_view");
		requestCouponList(postString, LIST_COUPON);
	}

	/**
	 * 请求可用优惠券列表
	 */
	private void requestCouponList(String post, int what) {
		// The caller's prebuilt string is sent unchanged as the single data field.
		setBodyParams(new String[] { "data" }, new String[] { post });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.checkout2.getCheckoutDiscount" }, what, true, false);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean isCache) {
		switch (where) {
		case BIND_COUPON:
			Gson gson = new Gson();
			final CustomDialog dialog = new CustomDialog(context);
			dialog.setModel(0);
			dialog.setMessage("绑定优惠劵成功");
			dialog.setLeftBtnListener("确定", null);
			// Clearing the code field and prepending the parsed coupon happen only once the user
			// closes the dialog; the whole reply is parsed as one VouchersDetail.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mCodeCoupon.setText("");
					VouchersDetail detail = gson.fromJson(result.toString(), VouchersDetail.class);
					listAdapter.addToTop(detail);
				}
			});
			dialog.show();
			NortarexStatistics.onEvent(context, "couponselection_binding_click_success");
			break;
		case LIST_COUPON:
			if (result != null) {
				// The discount reply replaces the adapter data, and the previously used coupon is
				// then marked again; a null result leaves the list as it was.
				CheckoutDiscount mCheckoutDiscount = new CheckoutDiscount(result);
				if (mCheckoutDiscount != null) {
					List<VouchersDetail> vouchersDetails = mCheckoutDiscount.getVoucherList();
					listAdapter.setData(vouchersDetails);
					listAdapter.notifyItem(detailUsed);
				}
			}
			break;

		}
	}

	@Override
	protected void onFailure(String result, int where) {
		// Only binding errors are shown; a failed list load is silent.
		switch (where) {
		case BIND_COUPON:
			if (!CommonUtils.isEmpty(result)) {
				ToastUtil.show(this, result);
			}
			break;

		default:
			break;
		}
	}

	@OnClick(R.id.sure)
	public void ensureItem(View view) {
		if (listAdapter != null) {
			Intent intent = new Intent();
			// The chosen item comes from listAdapter.getEnsureItem() and is returned under
			// VOUCHER_ITEM.
			intent.putExtra(VOUCHER_ITEM, listAdapter.getEnsureItem());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@OnClick(R.id.band_layout)
	public void bandCoupon(View view) {
		// The code is trimmed; an empty code shakes the input area and shows a prompt instead of
		// sending a request.
		String code = mCodeCoupon.getText().toString().trim();
		if (!CommonUtils.isEmpty(code)) {
			UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
			// product_id and checkout_origin_total come from the launching Intent and are null if
			// the caller left them out.
			setBodyParams(new String[] { "session", "coupon_code", "product_id", "checkout_origin_total" },
					new String[] { mUserEntity.getSession(), code, mProductID, originTotal });
			sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.Coupon.bindingCoupon" }, BIND_COUPON, true, false);
		} else {
			ToastUtil.show(this, "请输入优惠劵");
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			mVoucherLayout.startAnimation(shake);
		}
	}

	@OnClick(R.id.back_isleft)
	public void onBack(View view) {
		// Back closes the page without setting a result, so the caller receives the default
		// cancelled result.
		NortarexStatistics.onEvent(context, "couponselection_back_click");
		finish();
	}
}
