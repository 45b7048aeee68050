package com.nortarex.travel.activity.im;

import android.os.Bundle;

import com.nortarex.travel.base.BaseActivity;

/**
 * 单聊界面(环信聊天已停用)：只留下主界面要用的当前实例和聊天对象(extra "userId")。
 */
public class ChatActivity extends BaseActivity {

	public static ChatActivity activityInstance;
	private String toChatUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance = this;
		toChatUsername = getIntent().getStringExtra("userId");
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityInstance == this) {
			activityInstance = null;
		}
	}
}
