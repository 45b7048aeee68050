/*
 * Opens a conversation with the account in the userId extra and titles the screen with the
 * nickname extra, or with the id when that extra is absent. Each message's body from the chat SDK
 * conversation is listed in stored order, and an empty list shows the chatEmpty view instead. The
 * static activityInstance points at the open screen, so other code can see which chat is active
 * through getToChatUsername.
 */
package com.nortarex.travel.activity.im;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊界面：标题为对方名字(extra "nickname")，列出与聊天对象(extra "userId")的会话里的消息，旧的在上。
 * 主界面要用当前实例和聊天对象。
 */
public class ChatActivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this screen, so an
	 * older chat screen finishing does not wipe a newer one.
	 */
	public static ChatActivity activityInstance;
	private String toChatUsername;
	@ViewInject(R.id.chat_list)
	private ListView chatList;
	@ViewInject(R.id.chat_empty)
	private View chatEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance = this;
		toChatUsername = getIntent().getStringExtra("userId");
		setContentView(R.layout.activity_chat);
		String nickname = getIntent().getStringExtra("nickname");
		setText(true, nickname == null ? toChatUsername : nickname);
		setLeftIC(true, R.drawable.back_button);
		List<String> lines = new ArrayList<String>();
		// A null conversation leaves the list empty.
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		if (conversation != null) {
			for (EMMessage message : conversation.getAllMessages()) {
				lines.add(message.getBody());
			}
		}
		chatEmpty.setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
		// The list is built once here; messages that arrive later are not added.
		chatList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_chat_message, R.id.chat_text, lines));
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
