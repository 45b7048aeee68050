/*
 * Shows a title and a body taken from the starting intent's TITLE_DETAIL and CONTENT_DETAIL
 * extras, rendering the body as HTML unless the title is one of two fixed strings. Pressing back
 * finishes the screen with the close animation pair.
 */
package com.nortarex.travel.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShowProductDetailActivity extends BaseActivity {
	
	public final static String TITLE_DETAIL = "title_detail";
	public final static String CONTENT_DETAIL = "content_detail";
	
	
	@ViewInject(R.id.content_text)
	private TextView mContentText;
	@ViewInject(R.id.content_title)
	private TextView content_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productshow_desc);
		Intent intent = getIntent();
		String title = intent.getStringExtra(TITLE_DETAIL);
		String content = intent.getStringExtra(CONTENT_DETAIL);
		content_title.setText(title);
		// The caller must supply TITLE_DETAIL, because equals is called on it; for the two listed
		// titles the body is shown as raw text, so any markup in it appears literally.
		if(!title.equals("预定须知")&&!title.equals("免责协议")){
			mContentText.setText(Html.fromHtml(content));
		}else{
			mContentText.setText(content);
		}
		
	}

	/**
	 * overridePendingTransition is called right after finish so the custom pair replaces the
	 * default exit transition.
	 */
	public void back() {
		finish();
		overridePendingTransition(R.anim.input_activity_close_enter, R.anim.input_activity_close_exit);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
