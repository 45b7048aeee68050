/*
 * Drives the event booking flow on a simulated phone by sending text commands to Device.exec and
 * checking screen dumps, toasts and the stored user. For the whole class, everything written to
 * System.err is copied into LOG, so the tests can read the SMS codes and passwords that the
 * backend prints there. Each test first assigns phone through AppTestBase.device, because shows
 * reads that field. Each test then opens the booking screen with book, since no screen in the app
 * starts it.
 */
package com.nortarex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortarex.travel.activity.active.ActiveBookActivity;
import com.nortarex.travel.activity.active.ActiveOrderDetailActivity;
import com.nortarex.travel.activity.active.ActiveShowDetailActivity;
import com.nortarex.travel.activity.active.AuthorizeBankActiveActivity;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.util.SharePrenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import phone.Device;

/** Event booking: sign-in before booking, the order form with friends, the SMS check of the mobile, the order detail, the pre-authorisation. */
public class ActiveBookingTest extends AppTestBase {

	/**
	 * The real System.err, kept so restoreErr can put it back after the last test of the class.
	 */
	private static PrintStream err;
	/** The server's log, where the SMS codes and passwords are written. */
	private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
	/**
	 * Set at the start of every test; shows and the helpers use whichever device was assigned
	 * last.
	 */
	private Device phone;

	@BeforeClass
	public static void captureServerLog() {
		// Read before setErr replaces it; reading it afterwards would make the filter forward into
		// itself.
		err = System.err;
		// 服务器的日志也记进 LOG（ByteArrayOutputStream 自带同步）
		System.setErr(new PrintStream(new FilterOutputStream(err) {
			// FilterOutputStream's array writes go through write(int) one byte at a time, so this
			// override sees every byte printed.
			@Override
			public void write(int b) throws IOException {
				// Forwarding first keeps the output visible on the console; LOG then gets an
				// identical copy.
				super.write(b);
				LOG.write(b);
			}
		}, true));
	}

	@AfterClass
	public static void restoreErr() {
		// Without this, later test classes would keep appending to this class's LOG.
		System.setErr(err);
	}

	/** The last value the server logged under the label for the mobile. */
	private static String logged(String label, String mobile) {
		// The label, a space, the mobile, a colon and six digits; a log line such as "验证码
		// 13700000009: 123456" yields "123456". The label and mobile are used as regex text.
		Matcher m = Pattern.compile(label + " " + mobile + ": (\\d{6})").matcher(LOG.toString(StandardCharsets.UTF_8));
		String v = null;
		// LOG is never cleared, so it holds every code ever sent; keeping the last match returns
		// the newest one, such as a resent code. Returns null if none matched.
		while (m.find()) {
			v = m.group(1);
		}
		return v;
	}

	/**
	 * Takes one screen dump, asserts that each text is a substring of it with the full dump as the
	 * failure message, and returns the dump for further checks.
	 */
	private String shows(String... texts) {
		String screen = phone.exec("screen");
		for (String t : texts) {
			assertTrue(t + " not in\n" + screen, screen.contains(t));
		}
		return screen;
	}

	/** The booking is started for the event (nothing in the app starts it). */
	private void book(String productId, String isFree) {
		// Starts the pre-login screen with the event's extras. The disclaimer HTML given here is
		// what the protocol screen shows later. The paid test passes "0" and the free tests pass
		// "1".
		phone.exec("start active.PreLoginActivity produce_id=" + productId + " active_name=活动 disclaimer=<p>活动有风险，参加须自负安全责任。</p> is_free=" + isFree);
	}

	@Test
	public void paidEventIsBookedWithAFriendUpToTheUnpaidPreAuthorisation() {
		phone = device(LoginActivity.class);
		// A seeded user is logged in, so the form arrives with that user's name and mobile already
		// filled in.
		logIn(phone, "13800000001");
		book("p101", "0");
		assertEquals(ActiveBookActivity.class, phone.top().getClass());
		shows("mine_name EditText \"小明\"", "mine_mobile EditText \"13800000001\"");
		// Submitting before any sex is picked is refused with a toast and stays on the form.
		phone.exec("tap active_commit_order");
		shows("toast: 请填写您的性别");
		phone.exec("tap select_sex_layout_self");
		phone.exec("tap picker_ok");
		phone.exec("tap add_friend");
		phone.exec("type friend_name 小刚");
		// A friend with only a name is refused until the mobile and sex are also filled in.
		phone.exec("tap active_commit_order");
		shows("toast: 有好友信息未填写完整，请补充！");
		phone.exec("type friend_mobile 13700000005");
		phone.exec("tap select_sex_layout");
		phone.exec("tap picker_ok");
		phone.exec("tap text_protocol");
		assertEquals(ActiveShowDetailActivity.class, phone.top().getClass());
		shows("title_text TextView \"免责协议\"", "活动有风险，参加须自负安全责任。");
		phone.exec("back");
		// The agreement box is tapped twice: after one tap the order is not submitted, and after
		// the second it goes through.
		phone.exec("tap is_checked");
		phone.exec("tap active_commit_order");
		assertEquals(ActiveBookActivity.class, phone.top().getClass());
		phone.exec("tap is_checked");
		phone.exec("tap active_commit_order");
		assertEquals(AuthorizeBankActiveActivity.class, phone.top().getClass());
		// The order number is read here because it is needed later to reopen the order's detail
		// page directly.
		String orderId = ((android.widget.TextView) phone.find("head_order_number")).getText().toString();
		// The pre-authorisation covers two people, the user and the friend, for ￥536 in total.
		shows("toast: 订单已提交，请完成预授权", "authorize_price TextView \"￥536\"", "head_order_totalnumber TextView \"2人\"");
		phone.exec("tap set_create_order");
		// Choosing no bank shows a message; back then dismisses it.
		shows("亲，还没有选择银行哦！");
		phone.exec("back");
		phone.exec("tap select_bank");
		phone.exec("tap 工商银行");
		phone.exec("type code_card 6222020200112233445");
		phone.exec("tap choose_date_layout");
		phone.exec("tap picker_ok");
		phone.exec("type security_code 123");
		phone.exec("type name_card 小明");
		phone.exec("tap set_create_order");
		// 预授权是付款：银行总是答未完成，订单仍待支付
		shows("dialog_message TextView \"银行未完成预授权，订单未支付\"", "dialog_right_btn Button \"重新预授权\"");
		phone.exec("tap 取消");
		// 没有打开的订单页：只关上预授权页，不开一个没有订单的订单页
		assertEquals(null, phone.top());

		// 订单仍待预授权：详情页有支付按钮，回到预授权
		phone.exec("start active.ActiveOrderDetailActivity ACTIVE_ORDER_ID=" + orderId);
		String detail = shows("active_order_state TextView \"待预授权\"", "active_join_members TextView \"2\"", "active_name_value TextView \"小刚\"",
				"pay_button Button \"立即支付\"");
		// The trailing space limits the check to a view whose id is exactly active_money, so the
		// unpaid order shows no amount row.
		assertFalse(detail, detail.contains("active_money "));
		phone.exec("tap pay_button");
		assertEquals(AuthorizeBankActiveActivity.class, phone.top().getClass());
	}

	@Test
	public void qqSignInVerifiesTheMobileByCodeBeforeTheFreeEventIsBooked() {
		phone = device(LoginActivity.class);
		// Closing the login screen leaves no user logged in, so the booking starts as a guest.
		phone.exec("back");
		book("p102", "1");
		phone.exec("tap btn_qq");
		assertEquals(ActiveBookActivity.class, phone.top().getClass());
		shows("user_name TextView \"QZone用户\"");
		phone.exec("tap select_sex_layout_self");
		phone.exec("tap picker_ok");
		// This mobile belongs to a seeded registered user, so the form asks for another number
		// instead of sending a code.
		phone.exec("type mine_mobile 13800000002");
		phone.exec("tap active_commit_order");
		shows("已经是来这游的注册用户");
		phone.exec("tap 更换号码");
		phone.exec("type mine_mobile 13700000009");
		phone.exec("tap active_commit_order");
		shows("请输入您收到的短信验证码");
		phone.exec("tap 知道啦");
		String code = logged("验证码", "13700000009");
		// A code that is surely wrong: "000000", or "111111" when the real code happens to be
		// "000000".
		phone.exec("type reg_phone " + (code.equals("000000") ? "111111" : "000000"));
		phone.exec("tap active_commit_order");
		shows("toast: 验证码错误，请重新输入");
		phone.exec("type reg_phone " + code);
		phone.exec("tap active_commit_order");
		shows("更新完成，稍后您会收到密码短信");
		// A verified code attaches the mobile to the QQ user, and the stored user entity now
		// carries it.
		assertEquals("13700000009", SharePrenceUtil.getUserEntity(RuntimeEnvironment.getApplication()).getMobile_number());
		phone.exec("tap 知道啦");
		assertEquals(ActiveOrderDetailActivity.class, phone.top().getClass());
		shows("active_order_state TextView \"报名成功\"", "active_order_name TextView \"胡同骑行与四合院午餐\"", "active_phone_value TextView \"13700000009\"");
		phone.exec("tap active_route");
		shows("popup:", "cell_value TextView \"四合院午餐\"", "cell_key TextView \"领队 王领队\"");
		phone.exec("tap active_dailog_close");
		phone.exec("tap active_note");
		shows("12岁以下儿童须家长陪同。");
		// 两个没有入口的界面：活动地点地图与行程弹层
		phone.exec("start active.LocationIndexMapActivity");
		shows("title_tv_title TextView \"活动地点\"", "map MapView");
		phone.exec("start active.ActiveDialog");
		shows("dialog_title TextView \"行程表\"", "active_dailog_close ImageButton");
	}

	/** The booking mobile is a registered user's: switching account logs in on the login screen (number filled in) and returns to the form, which then books for that user. */
	@Test
	public void switchingToTheRegisteredMobileReturnsToTheFormLoggedIn() {
		phone = device(LoginActivity.class);
		phone.exec("back");
		book("p102", "1");
		// Continues with btn_weibo as the sign-in choice.
		phone.exec("tap btn_weibo");
		phone.exec("type mine_mobile 13800000002");
		phone.exec("tap select_sex_layout_self");
		phone.exec("tap picker_ok");
		phone.exec("tap active_commit_order");
		phone.exec("tap 切换账号");
		assertEquals(LoginActivity.class, phone.top().getClass());
		// Switching account logs the current user out before the login screen opens.
		assertFalse(SharePrenceUtil.isLogin(phone.top()));
		shows("login_username EditText \"13800000002\"");
		phone.exec("type login_pass 123456");
		phone.exec("tap login_btn");
		assertEquals(ActiveBookActivity.class, phone.top().getClass());
		assertEquals("小红", SharePrenceUtil.getUserEntity(phone.top()).getNickname());
		// The form is filled in again after returning from the login screen.
		phone.exec("type mine_name 小红");
		phone.exec("type mine_mobile 13800000002");
		phone.exec("tap select_sex_layout_self");
		phone.exec("tap picker_ok");
		phone.exec("tap active_commit_order");
		assertEquals(ActiveOrderDetailActivity.class, phone.top().getClass());
		shows("active_name_value TextView \"小红\"");
	}

	/** A guest's booking registers the verified mobile (a code sent again after the wait); the password sent by SMS logs in with it. */
	@Test
	public void guestBookingRegistersTheMobileWithTheSmsPassword() {
		phone = device(LoginActivity.class);
		phone.exec("back");
		book("p102", "1");
		phone.exec("tap btn_registered");
		phone.exec("type mine_name 小李");
		phone.exec("tap select_sex_layout_self");
		phone.exec("tap picker_ok");
		phone.exec("type mine_mobile 13700000010");
		phone.exec("tap active_commit_order");
		phone.exec("tap 知道啦");
		assertEquals(ActiveBookActivity.class, phone.top().getClass());
		// Waits 91 seconds so the resend countdown runs out and the button reads "重新获取".
		phone.exec("wait 91000");
		shows("reg_getcode TextView \"重新获取\"");
		phone.exec("tap reg_getcode");
		// Two codes were logged for this mobile, the first send and the resend, so splitting the
		// log on the marker gives 3 pieces.
		assertEquals(3, LOG.toString(StandardCharsets.UTF_8).split("验证码 13700000010: ").length);
		// The last logged code, which is the resent one.
		String code = logged("验证码", "13700000010");
		assertFalse(SharePrenceUtil.isLogin(phone.top()));
		phone.exec("type reg_phone " + code);
		phone.exec("tap active_commit_order");
		phone.exec("tap 知道啦");
		assertEquals(ActiveOrderDetailActivity.class, phone.top().getClass());
		assertTrue(SharePrenceUtil.isLogin(phone.top()));
		// Logs out through the application so the next login uses only the password from the SMS
		// log.
		NortarexApplication.getInstance().loginOutHandler(null);
		phone.exec("start user.LoginActivity");
		logIn(phone, "13700000010", logged("密码短信", "13700000010"));
		assertEquals("小李", SharePrenceUtil.getUserEntity(RuntimeEnvironment.getApplication()).getNickname());
	}
}
