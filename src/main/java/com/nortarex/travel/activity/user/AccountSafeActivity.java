/*
 * Account security screen that shows whether the stored user's phone can be bound or changed, and
 * opens the matching screen when the row is tapped. The label and the click use the same three-way
 * test on the stored user: no mobile number, binding "1", or any other value. A receiver for
 * "action.refresh.phone.info" reruns refreshPhoneUI, so the label updates after another screen
 * sends that broadcast.
 */
package com.nortarex.travel.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AccountSafeActivity extends BaseActivity {

	@ViewInject(R.id.binding_title)
	private TextView biningTitle;

	@ViewInject(R.id.binding_phone)
	private TextView phoneNumber;

	private RefreshPhoneReceive receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_safe);
		setText(true, "账户安全");
		setLeftIC(true, R.drawable.back_button);
		refreshPhoneUI();
		receiver = new RefreshPhoneReceive();
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as this activity.
		registerReceiver(receiver, new IntentFilter(
				"action.refresh.phone.info"));
		NortarexStatistics.onEvent(this, "accountsecurity_view");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void refreshPhoneUI() {
		UserEntity user = SharePrenceUtil.getUserEntity(this);
		// An empty or null number shows "bind" and records a statistics event. A number with
		// binding "1" shows "modify", and any other binding value, such as "0", shows "bind".
		// These branches must stay in step with doBindingPhone.
		if (TextUtils.isEmpty(user.getMobile_number())) {
			biningTitle.setText("绑定手机");
			NortarexStatistics.onEvent(this, "accountsecurity_nobindingphone_times");
		} else if ("1".equals(user.getBinding())) {
			biningTitle.setText("修改手机");
		} else {
			biningTitle.setText("绑定手机");
		}
		phoneNumber.setText(user.getHide_mobile());
	}

	@OnClick(R.id.binding_layout)
	public void doBindingPhone(View v) {
		UserEntity user = SharePrenceUtil.getUserEntity(this);
		// Reads the stored user again at click time. With no number, AddPhoneActivity opens; with
		// binding "1", ModifyPhoneNumActivity; otherwise BindingPhoneActivity.
		if (TextUtils.isEmpty(user.getMobile_number())) {
			Intent intent = new Intent(this, AddPhoneActivity.class);
			startActivity(intent);
		}else if ("1".equals(user.getBinding())) {
			Intent intent = new Intent(this, ModifyPhoneNumActivity.class);
			startActivity(intent);
			NortarexStatistics.onEvent(this, "modifypw_click");
		} else {
			Intent intent = new Intent(this, BindingPhoneActivity.class);
			startActivity(intent);
			NortarexStatistics.onEvent(this, "bindingphone_click");
		}
	}

	@OnClick(R.id.change_password_layout)
	public void doChangePassword(View v) {
		Intent intent = new Intent(this, ChangePasswordActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.head_btn_return)
	public void doBack(View v) {
		finish();
	}

	private class RefreshPhoneReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshPhoneUI();
		}

	}
}
