// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

/** 预订与支付、订单、点评、优惠券与旅行基金（issue 9） */
final class Orders {
	private final BackendServer s;

	Orders(BackendServer s) {
		this.s = s;
	}
}
