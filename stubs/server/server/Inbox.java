// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

/** 消息箱、私信、推送、聊天、领队工单（issue 12） */
final class Inbox {
	private final BackendServer s;

	Inbox(BackendServer s) {
		this.s = s;
	}
}
