// 外部 SDK 替身：环信聊天 com.easemob，按本应用的调用处写成；聊天服务无从接入，不连接，会话只存在内存里。
package com.easemob.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * 聊天服务送来一条消息（启动器：broadcast easemob.receive from=对方账号 body=正文）：像聊天服务那样存进对方的会话，
 * 再发出新消息的有序广播（msgid、from）。应用的清单里登记它，如同登记聊天服务的组件。
 */
public class EMMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String from = intent.getStringExtra("from");
		if (from == null || from.isEmpty()) {
			return;
		}
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		message.setTo(intent.getStringExtra("to"));
		message.setMsgId(UUID.randomUUID().toString());
		message.addBody(new TextMessageBody(String.valueOf(intent.getStringExtra("body"))));
		EMChatManager.getInstance().saveMessage(message);
		Intent arrived = new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction());
		arrived.putExtra("msgid", message.getMsgId());
		arrived.putExtra("from", from);
		context.sendOrderedBroadcast(arrived, null);
	}
}
