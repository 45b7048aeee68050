/*
 * Form for recording a payment against a tour group. The user picks travellers on
 * SelectTravellerActivity, enters an amount and an optional remark, and saves with
 * ranger.collectionRefund.create. The picked travellers come back as a serialized list and are
 * flattened into a comma-joined id string for the request and a display string for the field.
 * getTitleText, getType and getListActivity are the hooks a subclass overrides to reuse the whole
 * flow for another record type. After a successful save, the list screen opens with the same group
 * and status extras and this form finishes.
 */
package com.nortarex.travel.activity.company;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.company.adapter.SelectTraveller;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONObject;

/**
 * 新增收款：选参团旅客(SelectTravellerActivity)，填项目和金额，用 ranger.collectionRefund.create
 * 保存(type "0" 收款)，成功后回到收款列表。Intent 带 group_id、work_status。
 * 新增退款(NewRefundActivity)只换 type、标题和列表页。
 */
public class NewCollectionActivity extends NetWorkActivity {

	/**
	 * Request codes: the first for the traveller picker result, the second passed to
	 * sendConnection and returned as where.
	 */
	private static final int REQUEST_TRAVELLER = 1;
	private static final int REQUEST_CREATE = 2;

	@ViewInject(R.id.new_cr_traveller)
	private TextView travellerText;
	@ViewInject(R.id.new_cr_remark)
	private EditText remarkEdit;
	@ViewInject(R.id.new_cr_money)
	private EditText moneyEdit;

	/**
	 * Empty until travellers are picked; doSave refuses to send while it is empty.
	 */
	private String travellerIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_collection);
		setLeftIC(true, R.drawable.back_button);
		// A subclass override of getTitleText is called here, during onCreate.
		setText(true, getTitleText());
		setRightText(true, "保存", Color.parseColor("#ff4861"));
	}

	protected String getTitleText() {
		return "新增收款";
	}

	/** ranger.collectionRefund.create 的 type："0" 收款，"1" 退款 */
	protected String getType() {
		return "0";
	}

	protected Class<?> getListActivity() {
		return CollectionActivity.class;
	}

	@OnClick(R.id.new_cr_traveller)
	public void selectTraveller(View v) {
		Intent intent = new Intent(this, SelectTravellerActivity.class);
		// Forwards group_id from this screen's own Intent to the picker.
		intent.putExtra("group_id", getIntent().getStringExtra("group_id"));
		startActivityForResult(intent, REQUEST_TRAVELLER);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or missing data leaves the earlier choice in place.
		if (requestCode == REQUEST_TRAVELLER && resultCode == RESULT_OK && data != null) {
			// The travellers extra must be a List of SelectTravellerBean; that bean is
			// Serializable so it can travel in an Intent.
			List<SelectTraveller.SelectTravellerBean> list = (List<SelectTraveller.SelectTravellerBean>) data
					.getSerializableExtra("travellers");
			StringBuilder ids = new StringBuilder();
			StringBuilder names = new StringBuilder();
			for (SelectTraveller.SelectTravellerBean bean : list) {
				// Separators go only between items: ids 3 and 7 with names A and B give "3,7" and
				// "A、B".
				ids.append(ids.length() == 0 ? "" : ",").append(bean.getId());
				names.append(names.length() == 0 ? "" : "、").append(bean.getName());
			}
			// A new pick replaces the old one. An empty returned list clears travellerIds, which
			// blocks saving again.
			travellerIds = ids.toString();
			travellerText.setText(names.toString());
		}
	}

	@OnClick(R.id.title_tv_rigth)
	public void doSave(View v) {
		// The amount is only trimmed and checked for being empty; its format is left to the
		// server.
		String money = moneyEdit.getText().toString().trim();
		if (TextUtils.isEmpty(travellerIds)) {
			ToastUtil.show(this, "请选择旅客");
			return;
		}
		if (TextUtils.isEmpty(money)) {
			ToastUtil.show(this, "请输入金额");
			return;
		}
		// Keys and values are matched by position, so both arrays must keep the same order.
		setBodyParams(new String[] { "session", "group_id", "type", "traveller_ids", "money", "remark" },
				new String[] { SharePrenceUtil.getUserEntity(context).getSession(), getIntent().getStringExtra("group_id"),
						getType(), travellerIds, money, remarkEdit.getText().toString().trim() });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" },
				new String[] { "ranger.collectionRefund.create" }, REQUEST_CREATE, true, false);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean isCache) {
		// Only the create request arrives here; the picker result comes through onActivityResult.
		if (where == REQUEST_CREATE) {
			ToastUtil.show(this, "保存成功");
			Intent intent = new Intent(this, getListActivity());
			intent.putExtra("group_id", getIntent().getStringExtra("group_id"));
			intent.putExtra("work_status", getIntent().getStringExtra("work_status"));
			intent.putExtra("mark", "yes");
			startActivity(intent);
			// Finishing removes the form, so Back from the list does not reopen it with the old
			// input.
			finish();
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(this, result);
	}
}
