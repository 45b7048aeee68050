/*
 * Shows the same title and body as ShowProductDetailActivity, taken from the same two extra keys,
 * but in a layout with a tappable close area. While resumed, the window behind it is dimmed to
 * half strength. Both the close area and the back key end the screen through back(), which
 * finishes with the close animation pair. onCreate sets the layout before initView runs, so the
 * injected text views and close_c can be found there.
 */
package com.nortarex.travel.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShowProductDetailActivityPW extends BaseActivity {
	
	public final static String TITLE_DETAIL = "title_detail";
	public final static String CONTENT_DETAIL = "content_detail";
	private RelativeLayout closeLayout;
	
	@ViewInject(R.id.content_text)
	private TextView mContentText;
	@ViewInject(R.id.content_title)
	private TextView content_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productshow_desc_pw);
		initView();
		
	}
	
	/**
	 * Reads the extras and fills the views; the body is parsed as HTML except for the two listed
	 * titles. TITLE_DETAIL must be present, since equals is called on it.
	 */
	@SuppressWarnings("deprecation")
	void initView(){
		Intent intent = getIntent();
		String title = intent.getStringExtra(TITLE_DETAIL);
		String content = intent.getStringExtra(CONTENT_DETAIL);
		content_title.setText(title);
		if(!title.equals("预定须知")&&!title.equals("免责协议")){
			mContentText.setText(Html.fromHtml(content));
		}else{
			mContentText.setText(content);
		}
		// close_c is looked up by hand rather than injected, and tapping it leaves the same way as
		// the back key.
		closeLayout = (RelativeLayout) findViewById(R.id.close_c);
		closeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}
		@Override
		protected void onResume() {
			super.onResume();
			// dimAmount 0.5 only takes effect together with FLAG_DIM_BEHIND, which makes whatever
			// is behind this window half dark.
			WindowManager.LayoutParams windowLP = getWindow().getAttributes();
			windowLP.dimAmount =  0.5f;
			getWindow().setAttributes(windowLP);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
		}
		
	
		/**
		 * finish followed by overridePendingTransition swaps in the close animation for this exit.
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
