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

	public static final String TITLE_DETAIL = "title_detail";
	public static final String CONTENT_DETAIL = "content_detail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_desc);
		boolean tag = false;
		// Only whether the "isInternal" extra is present matters; its value is ignored, and a
		// missing extra throws and leaves tag false.
		try {
			// any non-null "isInternal" extra selects the external content view
			getIntent().getStringExtra("isInternal").equals("no");
			tag = true;
		} catch (Exception e) {
 		}
		
		if(tag) {
			title = getIntent().getStringExtra(TITLE_DETAIL);
			content = getIntent().getStringExtra(CONTENT_DETAIL);
			setText(true, title);
			mContentText.setVisibility(View.VISIBLE);
			mContentText.setText(content);
		} else {
			// Fallback used when the extra is absent: fixed title in red with the built-in layout.
			title =  "邀请新用户赚取佣金规则";
			setText(true, title, R.color.red_more_detail);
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
		// Finishes with the closing animation, then still passes the key on to the default
		// handling.
		case KeyEvent.KEYCODE_BACK:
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
