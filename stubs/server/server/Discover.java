// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

/** 搜索、目的地、网页、每日一图、旧首页（issue 5） */
final class Discover {
	private final BackendServer s;

	Discover(BackendServer s) {
		this.s = s;
	}
}
