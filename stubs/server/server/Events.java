// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

/** 活动与抽奖、活动预订、精彩活动、邀请、收入（issue 13） */
final class Events {
	private final BackendServer s;

	Events(BackendServer s) {
		this.s = s;
	}
}
