// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

/** 登录、注册、密码、手机、资料、设置、反馈（issue 7） */
final class Account {
	private final BackendServer s;

	Account(BackendServer s) {
		this.s = s;
	}
}
