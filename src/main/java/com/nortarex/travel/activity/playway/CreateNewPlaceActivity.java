/*
 * Lets the user name a custom place, with the name prefilled, and sends the name and address to
 * the publish screen when the right title button is tapped. An empty name stops with a toast and
 * nothing is sent. A blank address is replaced by the name.
 */
package com.nortarex.travel.activity.playway;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 自定义玩法地点：名称先填上选地点页的搜索词(extra "search")。完成后回到已打开的发布页
 * (PlayIssueActivity 的 onNewIntent 读 name、address)，中间的选地点页随之关闭。
 */
public class CreateNewPlaceActivity extends BaseActivity {

	@ViewInject(R.id.new_place_name)
	private EditText nameEdit;
	@ViewInject(R.id.new_place_address)
	private EditText addressEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_place);
		setLeftIC(true, R.drawable.back_button);
		setText(true, "创建地点");
		setRightText(true, "完成", Color.parseColor("#ff4861"));
		// A missing "search" extra gives null, which EditText shows as empty text.
		nameEdit.setText(getIntent().getStringExtra("search"));
	}

	@OnClick(R.id.title_tv_rigth)
	public void doFinish(View v) {
		String name = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(this, "请输入地点名称");
			return;
		}
		String address = addressEdit.getText().toString().trim();
		Intent intent = new Intent(this, PlayIssueActivity.class);
		// CLEAR_TOP together with SINGLE_TOP finishes every activity above an existing
		// PlayIssueActivity and hands this intent to that instance instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("name", name);
		// Example: name "Lake" with a blank address sends address "Lake".
		intent.putExtra("address", TextUtils.isEmpty(address) ? name : address);
		startActivity(intent);
		finish();
	}
}
