// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

/** 常用旅客与联系人（issue 8） */
final class Travellers {
	private final BackendServer s;

	Travellers(BackendServer s) {
		this.s = s;
	}
}
