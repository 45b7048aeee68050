/*
 * Collects a name, phone number and inquiry text for one product and submits them to the server.
 * commitContent(View) checks the fields in order and, only if all pass, commitContent(String...)
 * POSTs them with the stored user id and the product id taken from the intent. A response carrying
 * both a title and a desc opens CommitSuccessActivity with those values and closes this form. A
 * non-empty failure message is toasted; the title-bar phone icon opens the dialer with a fixed
 * number.
 */
package com.nortarex.travel.activity.product;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 资讯服务
 * 
 */
public class ConsultationOrderActivity extends NetWorkActivity {

	public static final String PRODUCT_ID = "product_id";
	/**
	 * Request tag sent with the form submission and matched in onSuccess.
	 */
	private static final int COLLECT_CONSUATION = 808;

	@ViewInject(R.id.title_btn)
	private LinearLayout mBackLayout;// 后退按钮
	@ViewInject(R.id.title_name)
	private TextView mTitleName;// 标题
	@ViewInject(R.id.title_phone)
	private ImageView mPhoneImage;// 电话按钮
	@ViewInject(R.id.constacts_name)
	private EditText mNameText;// 姓名
	@ViewInject(R.id.constacts_phone)
	private EditText mPhoneText;// 电话
	@ViewInject(R.id.content_consulation)
	private EditText mContentText;// 咨询内容

	@ViewInject(R.id.commit_button)
	private Button mCommitButton;// 提交按钮

	private String productID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consulation_order);

		mTitleName.setText("咨询服务");
		mPhoneImage.setVisibility(View.VISIBLE);
		mPhoneImage.setOnClickListener(phoneClickLstener);

		// Replaces the "" default; it becomes null if the extra is missing.
		productID = getIntent().getStringExtra(PRODUCT_ID);
		// Logs this statistics event each time the form opens.
		NortarexStatistics.onEvent(this, "intention_failure_times");
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
	 * call.
	 */
	private View.OnClickListener phoneClickLstener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent callInt = new Intent();
			callInt.setAction("android.intent.action.DIAL");
			callInt.setData(Uri.parse("tel:4000000000"));
			startActivity(callInt);
		}
	};

	@Override
	protected void setupData() {
	}

	@OnClick(R.id.title_btn)
	public void backFinish(View v) {
		finish();
	}

	@OnClick(R.id.commit_button)
	public void commitContent(View v) {
		String name = mNameText.getText().toString().trim();
		String phone = mPhoneText.getText().toString().trim();
		String content = mContentText.getText().toString().trim();
		//事件-多少人点击过提交按钮
		NortarexStatistics.onEvent(this, "intention1_submitbtn_click_times");

		// Checks run in order and only the first failure is reported, by swapping that field's
		// hint to red text (a phone that is not numeric also gets a toast). Content is optional
		// but capped at 2000 characters: 2001 gets a toast and nothing is sent.
		if (CommonUtils.isEmpty(name)) {
			// A hint shows only while the field is empty, which it is here, so the red text is
			// visible.
			mNameText.setHint("此项为必填");
			mNameText.setHintTextColor(0xffff0000);
		} else if (CommonUtils.isEmpty(phone)) {
			mPhoneText.setHint("此项为必填");
			mPhoneText.setHintTextColor(0xffff0000);
		} else if (!CommonUtils.isNumeric(phone)) {
			// The field holds text at this point, so the new hint stays hidden until it is
			// cleared; the toast is what the user sees.
			mPhoneText.setHint("请输入正确的电话号码");
			mPhoneText.setHintTextColor(0xffff0000);
			Toast.makeText(ConsultationOrderActivity.this, "请输入正确的电话号码",
					Toast.LENGTH_SHORT).show();
		} else if (!CommonUtils.isEmpty(content) && content.length() > 2000) {
			Toast.makeText(ConsultationOrderActivity.this, "最多内容不可超过2000字！",
					Toast.LENGTH_SHORT).show();
		} else {
			commitContent(name, phone, content);
		}
	}

	private void commitContent(String name, String phone, String content) {
		// Form fields go in the request body, paired by index; the query string below carries only
		// the routing and signature values.
		setBodyParams(new String[] { "uid", "product_id", "contact_name",
				"contact_tel", "desc" }, new String[] {
				SharePrenceUtil.getUserEntity(ConsultationOrderActivity.this)
						.getEntity_id(), productID, name, phone, content });
		// c=Collect, a=IntentForm, t=current time, sign from ParamsUtil.
		context.sendConnection(
				HttpRequest.HttpMethod.POST,
				Constant.BASE_URL,
				new String[] { "c", "a", "t", "sign" },
				new String[] { "Collect", "IntentForm",
						System.currentTimeMillis() + "",
						ParamsUtil.getSign("Collect", "IntentForm",
								System.currentTimeMillis()) },
				COLLECT_CONSUATION, true, false);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case COLLECT_CONSUATION:
			if (result != null) {
				// optString yields "" for a missing key, so a response lacking title or desc
				// leaves the user on the form with no message.
				String title = result.optString("title");
				String description = result.optString("desc");

				if (!CommonUtils.isEmpty(title)
						&& !CommonUtils.isEmpty(description)) {
					Intent intent = new Intent(ConsultationOrderActivity.this,
							CommitSuccessActivity.class);
					intent.putExtra(CommitSuccessActivity.TITLE, title);
					intent.putExtra(CommitSuccessActivity.DESCRIPTION,
							description);
					startActivity(intent);
					// Closing the form means going back from the success screen skips it.
					finish();
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		// Only non-empty failure text is shown; otherwise the failure is silent.
		if (!CommonUtils.isEmpty(result)) {
			Toast.makeText(ConsultationOrderActivity.this, result,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only afterTextChanged acts: it toasts the 2000-character warning whenever an edit leaves the
	 * text longer than 2000.
	 */
	private TextWatcher textLenthListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable content) {
			if (!CommonUtils.isEmpty(content.toString())) {
				if (content.toString().length() > 2000) {
					Toast.makeText(ConsultationOrderActivity.this,
							"最多内容不可超过2000字！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
