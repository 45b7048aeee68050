// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

/** 玩法：浏览、详情、评论点赞、发布、草稿（issue 10） */
final class PlayWays {
	private final BackendServer s;

	PlayWays(BackendServer s) {
		this.s = s;
	}
}
