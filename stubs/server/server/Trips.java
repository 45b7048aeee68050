// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

/** 行程、行程详情、行程计划、行李、天气（issue 11） */
final class Trips {
	private final BackendServer s;

	Trips(BackendServer s) {
		this.s = s;
	}
}
