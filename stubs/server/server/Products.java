// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

/** 产品列表与筛选、详情、评论、咨询、玩乐、收藏（issue 6） */
final class Products {
	private final BackendServer s;

	Products(BackendServer s) {
		this.s = s;
	}
}
