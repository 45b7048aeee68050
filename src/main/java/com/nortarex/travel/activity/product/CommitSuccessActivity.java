/*
 * Shows a success screen after an inquiry form is submitted. The title and description come from
 * intent extras, the title bar reads a fixed label with its phone icon hidden, and each opening
 * records a statistics event; the back button closes the screen.
 */
package com.nortarex.travel.activity.product;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.util.NortarexStatistics;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 提交成功界面
 * 
 *
 */
public class CommitSuccessActivity extends BaseActivity {

	/**
	 * Extra keys; ConsultationOrderActivity fills both from the server's response.
	 */
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";

	@ViewInject(R.id.title_btn)
	private LinearLayout mBackLayout;// 后退按钮
	@ViewInject(R.id.title_name)
	private TextView mTitleName;// 标题
	@ViewInject(R.id.title_phone)
	private ImageView mPhoneImage;// 电话按钮
	@ViewInject(R.id.success_title)
	private TextView mTitleText;// 成功标题
	@ViewInject(R.id.desc_text)
	private TextView mDescription;// 成功描述
	@ViewInject(R.id.success_layout)
	private LinearLayout mSuccessLayout;// 成功界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_success);

		mTitleName.setText("咨询服务");
		// INVISIBLE hides the phone icon but keeps its space in the title bar.
		mPhoneImage.setVisibility(View.INVISIBLE);

		String title = getIntent().getStringExtra(TITLE);
		String description = getIntent().getStringExtra(DESCRIPTION);

		// The success panel is made visible here.
		mSuccessLayout.setVisibility(View.VISIBLE);
		mTitleText.setText(title);
		mDescription.setText(description);
		// Counted once per opening of this screen.
		NortarexStatistics.onEvent(this, "intention_succeed_times");
	}

	@OnClick(R.id.title_btn)
	public void backFinish(View v) {
		finish();
	}
}
