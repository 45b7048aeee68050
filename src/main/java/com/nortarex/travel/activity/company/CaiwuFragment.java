/*
 * Shows a work order's finance summary and opens its purchase, collection and refund screens. Each
 * onResume calls initData, which posts "ranger.tourGroup.view" with the session, the host
 * activity's "work_id" extra and status "0". onSuccess with request code 1 parses the reply into
 * ShOrderDetails with Gson and fills the borrowed-money, service-charge, collection-count and
 * refund-count views. The click handlers pass the host activity's "group_id" extra on to the next
 * screen. Gson is created in initData, so initData must run before any reply reaches onSuccess.
 */
package com.nortarex.travel.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class CaiwuFragment extends NetWorkFragment {
	@ViewInject(R.id.cw_borrow_money)
	private TextView borrow_money_tv;
	@ViewInject(R.id.cw_service_charge)
	private TextView serve_money_tv;
	@ViewInject(R.id.cw_bt_purchase_details)
	private RelativeLayout btCaigou;

	@ViewInject(R.id.cw_bt_collections)
	private RelativeLayout btCollection;
	@ViewInject(R.id.cw_bt_refund)
	private RelativeLayout btRefund;

	@ViewInject(R.id.sh_cw_collections)
	private TextView collections_tv;
	@ViewInject(R.id.sh_cw_refund)
	private TextView refund_tv;
	private Gson gson;

	/**
	 * Request code given to sendConnection and matched in onSuccess to tell this reply apart.
	 */
	private static final int REQUEST_CW_HOME = 1;

	private View sh_cw_view;
	/**
	 * Static, so every instance shares it. It is overwritten on each collection or refund click
	 * before being put into the Intent.
	 */
	private static String workStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean isFormCache) {
		switch (where) {
		case REQUEST_CW_HOME:
			if (result != null) {
				Log.i("===TAG===", result.toString());
				// The whole reply is mapped into ShOrderDetails, and only its finance part is
				// shown.
				ShOrderDetails shOrderDetails = gson.fromJson(
						result.toString(), ShOrderDetails.class);
				Log.i("TAG==shorder",shOrderDetails.getFinance().getBorrow_money().toString());
				ShCaiwu shCaiwu = shOrderDetails.getFinance();
					borrow_money_tv.setText(shCaiwu.getBorrow_money());
					serve_money_tv.setText(shCaiwu.getServe_money());
					// Collection and refund are counts, shown with the "笔" unit appended, so a
					// value of 3 displays as "3笔".
					collections_tv.setText(shCaiwu.getCollection()+"笔");
					refund_tv.setText(shCaiwu.getRefund()+"笔");
			}
			break;
		}
	}

	@Override
	protected void onFailure(String msg, int where) {
		ToastUtil.show(context, msg);
	}

	private void initData() {
		gson = new Gson();
		Log.i("TAG======WORK_ID", getActivity().getIntent().getExtras().get("work_id").toString());
		String work_id = getActivity().getIntent().getExtras().get("work_id").toString();
		UserEntity userBean = SharePrenceUtil.getUserEntity(context);
		// All three body fields are sent as strings, including status "0".
		setBodyParams(new String[] { "session", "work_id", "status" }, new String[] { userBean.getSession(), work_id, "0" });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" }, new String[] { "ranger.tourGroup.view" },
				REQUEST_CW_HOME, true, true);
	}

	@OnClick({ R.id.cw_bt_purchase_details,
			R.id.cw_bt_collections, R.id.cw_bt_refund })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cw_bt_purchase_details:

			Intent dIntent = new Intent(getActivity(), PurchaseDetailsActivity.class);
			dIntent.putExtra("group_id", getActivity().getIntent().getExtras().get("group_id").toString());
			startActivity(dIntent);
			Log.i("TAG==dianji",getActivity().getIntent().getExtras().get("group_id").toString());
			break;

		case R.id.cw_bt_collections:
			Intent collectionIntent = new Intent(getActivity(),CollectionActivity.class);
			collectionIntent.putExtra("group_id",getActivity().getIntent().getExtras().get("group_id").toString());
			workStatus = getActivity().getIntent().getExtras().get("work_status").toString();
			// A shared button status of "2" overrides the activity's own work status.
			// CollectionActivity treats "2" as finished: it hides adding, and on an empty list it
			// closes with a toast.
			if ("2".equals(OrderDetailActivity.BtnStatus)) {
				workStatus = "2";
			}
			 collectionIntent.putExtra("work_status", workStatus);
			// mark "yes" makes CollectionActivity run its empty-list and button-hiding rules for
			// this entry point.
			collectionIntent.putExtra("mark", "yes");
			startActivity(collectionIntent);
			break;
		case R.id.cw_bt_refund:
			Intent refundIntent = new Intent(getActivity(),RefundActivity.class);
			refundIntent.putExtra("group_id",getActivity().getIntent().getExtras().get("group_id").toString());
			workStatus = getActivity().getIntent().getExtras().get("work_status").toString();
			if ("2".equals(OrderDetailActivity.BtnStatus)) {
				workStatus = "2";
			}
			refundIntent.putExtra("work_status",workStatus);
			refundIntent.putExtra("mark", "yes");
			Log.i("groupID",getActivity().getIntent().getExtras().get("group_id").toString());
			startActivity(refundIntent);
			break;
		}
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		// The view is inflated once and reused across view re-creation. It must be detached from
		// its old parent first, because Android throws IllegalStateException when a view that
		// already has a parent is added to another container.
		if (sh_cw_view != null) {
			ViewGroup p = (ViewGroup) sh_cw_view.getParent();
			if (p != null) {
				p.removeView(sh_cw_view);
			}

			return sh_cw_view;
		} else {
			// Inflated with no root, so the caller's container decides the layout params.
			sh_cw_view = inflater.inflate(R.layout.sh_fragment_caiwu, null);
			return sh_cw_view;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("onResume", "onResumeCaiWu");
		// Refetching on every resume means the totals reflect collections or refunds added or
		// deleted in the screens opened from here.
		initData();
	}

};
