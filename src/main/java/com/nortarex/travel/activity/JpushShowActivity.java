/*
 * Shows a push notification's title and text, passed in as intent extras, and lets the user either
 * open the related order in OrderInfoAct or dismiss it. Either choice finishes this screen. The
 * order id and notification id read in onCreate are kept in fields for the later click.
 */
package com.nortarex.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.user.OrderInfoAct;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class JpushShowActivity extends Activity {

	@ViewInject(R.id.jpush_title)
	private TextView jpushTitle;

	@ViewInject(R.id.jpush_context)
	private TextView jpushContext;
	private String orderId;
	private int notifyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jpush);
		ViewUtils.inject(this);
		Intent intent = getIntent();

		orderId = intent.getStringExtra("mid");
		String title = intent.getStringExtra("notityTitle");
		String context = intent.getStringExtra("notifyContent");
		// Falls back to 0 when the extra is absent.
		notifyId = intent.getIntExtra("notifyId", 0);
		jpushTitle.setText(title);
		jpushContext.setText(context);
	}

	/**
	 * Dispatches on the clicked view's id; any other id is ignored.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.jpush_ok:
			Intent intent = new Intent(JpushShowActivity.this,
					OrderInfoAct.class);
			intent.putExtra("oid", orderId);
			intent.putExtra("notifyId", notifyId);
			startActivity(intent);
			// Finishing removes this screen, so going back from the order details does not return
			// to it.
			finish();
			break;
		case R.id.jpush_cancle:
			finish();
			break;
		default:
			break;
		}

	}

}
