/*
 * Shows the user's commission totals and links to the order and invite commission screens. On
 * create it posts one request with the stored session, and onSuccess fills the total, settled and
 * unsettled labels from the reply. Views and clicks are bound by annotation, and a failure only
 * shows a toast.
 */
package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIncomeActivity extends NetWorkActivity {
	@ViewInject(R.id.my_income_money)
	private TextView myIncomeMoney;
	@ViewInject(R.id.my_income_hassettled)
	private TextView hasSettled;
	@ViewInject(R.id.my_income_notsettled)
	private TextView notSettled;
	@ViewInject(R.id.my_income_back)
	private LinearLayout myIncomeBack;
	@ViewInject(R.id.my_income_order_money)
	private LinearLayout myIncomeOrder;
	@ViewInject(R.id.my_income_invite_money)
	private LinearLayout myIncomeInvite;

	/**
	 * Matches the literal id 1 passed to sendConnection in initData, which is how onSuccess
	 * recognises the reply.
	 */
	private static final int REQUEST_MY_INCOME = 1;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_income);
		initData();
	}

	private void initData() {
		gson = new Gson();
		UserEntity userBean = SharePrenceUtil.getUserEntity(context);
		// Unlike the phone screen, the session goes in the body params here, with only the method
		// name as a query param.
		setBodyParams(new String[] { "session" }, new String[] { userBean.getSession() });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "Ranger.User.index" }, 1, true, true);
	}

	@OnClick({ R.id.my_income_back, R.id.my_income_order_money, R.id.my_income_invite_money })
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.my_income_back:
			finish();
			break;
		case R.id.my_income_order_money:
			intent = new Intent(this, IncomeOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.my_income_invite_money:
			intent = new Intent(this, InviteCommissionActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onSuccess(JSONObject response, int id, boolean isCache) {
		switch (id) {
		case REQUEST_MY_INCOME:
			try {
				// JSONObject.get throws when a key is missing, so a missing total_commission also
				// skips the two later labels and leaves them as laid out.
				myIncomeMoney.setText(response.get("total_commission").toString());
				hasSettled.setText("已结算：" + response.get("balance_commission").toString());
				notSettled.setText("未结算：" + response.get("wait_balance_commission").toString());

			} catch (JSONException e) {
				// The error is only logged; the screen stays open with whatever labels were
				// already set.
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onFailure(String msg, int id) {
		ToastUtil.show(this, msg);
	}
}
