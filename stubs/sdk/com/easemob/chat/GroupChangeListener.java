// 外部 SDK 替身：环信聊天 com.easemob，按本应用的调用处写成；聊天服务无从接入，不连接，会话只存在内存里。
package com.easemob.chat;

public interface GroupChangeListener {
	void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

	void onInvitationAccpted(String groupId, String inviter, String reason);

	void onInvitationDeclined(String groupId, String invitee, String reason);

	void onUserRemoved(String groupId, String groupName);

	void onGroupDestroy(String groupId, String groupName);

	void onApplicationReceived(String groupId, String groupName, String applyer, String reason);

	void onApplicationAccept(String groupId, String groupName, String accepter);

	void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);
}
