/*
 * Shows a single text page. By default the title and body come from the TITLE_DETAIL and
 * CONTENT_DETAIL extras; with "isInternal" set, it shows a fixed red title over the rules layout
 * instead. The navbar arrow and the back key both finish with the same close animation.
 */
package com.nortarex.travel.activity.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** 显示详情  **/
public class ShowDetailActivity extends BaseActivity {
	@ViewInject(R.id.content_text)
	private TextView mContentText;
	
	private String title;
	private String content;
	@ViewInject(R.id.inner_user)
	private LinearLayout innerLayout;

	/**
	 * Extra keys that callers use to pass the page title and body text.
	 */
	public static final String TITLE_DETAIL = "title_detail";
	public static final String CONTENT_DETAIL = "content_detail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_desc);
		// "isInternal" 为 true（内部用户）时显示固定的邀请佣金规则，否则显示传入的标题和内容
		boolean tag = !getIntent().getBooleanExtra("isInternal", false);
		
		if(tag) {
			title = getIntent().getStringExtra(TITLE_DETAIL);
			content = getIntent().getStringExtra(CONTENT_DETAIL);
			setText(true, title);
			mContentText.setVisibility(View.VISIBLE);
			mContentText.setText(content);
		} else {
			// 内部用户：固定的红色标题和布局里的规则
			title =  "邀请新用户赚取佣金规则";
			setText(true, title, getResources().getColor(R.color.red_more_detail));
			innerLayout.setVisibility(View.VISIBLE);
		}
		
		setLeftIC(true, R.drawable.back_button);
	}

	
	@OnClick(R.id.navbar_left)
	public void OnBack(View v) {
		finish();
		overridePendingTransition(R.anim.input_activity_close_enter,
				R.anim.input_activity_close_exit);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Finishes with the close animation; the event then still goes on to the base handler
			// below.
			finish();
			overridePendingTransition(R.anim.input_activity_close_enter,
					R.anim.input_activity_close_exit);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
