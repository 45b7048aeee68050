// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

/** 商家端：团队工单、收款退款、采购、团详情（issue 14） */
final class Merchant {
	private final BackendServer s;

	Merchant(BackendServer s) {
		this.s = s;
	}
}
