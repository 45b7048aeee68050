/*
 * Walks the booking and payment flows on a Robolectric device: picking date, people and add-ons;
 * filling in the order form with travellers, a contact and coupons; paying by each method without
 * the order becoming paid; then the order list, reviews, coupon codes, the travel fund and the
 * older order pages. book opens a product and logs in up to the trip-choice screen. placeOrder
 * builds on it to place a two-adult order of p102, which several tests reuse. Prices are checked
 * as screen text and, where the server keeps state, by direct requests through call with the
 * stored session.
 */
package com.nortarex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.test.platform.app.InstrumentationRegistry;

import com.nortarex.travel.activity.EvalActivity;
import com.nortarex.travel.activity.MainActivity;
import com.nortarex.travel.activity.bankcard.AddCreditCardActivity;
import com.nortarex.travel.activity.order.FillinOrderActivity;
import com.nortarex.travel.activity.order.OrderDetailNewActivity;
import com.nortarex.travel.activity.order.PayResultActivity;
import com.nortarex.travel.activity.order.PayWebviewActivity;
import com.nortarex.travel.activity.order.TravelSelectActivity;
import com.nortarex.travel.activity.product.DetailActivity;
import com.nortarex.travel.activity.product.AuthorizeBankActivity;
import com.nortarex.travel.activity.user.BillAct;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.activity.user.OrderInfoAct;
import com.nortarex.travel.activity.user.MyFavorableActivity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.weixin.PayActivity;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import phone.Device;

/** Booking and paying: date and package, the order form, payment (unpaid), order list, review, coupons and funds. */
public class OrdersTest extends AppTestBase {

	/**
	 * Package prefix for starting screens by their fully qualified class name.
	 */
	private static final String APP = "com.nortarex.travel.activity.";

	/** The calendar cell of a date: day of month and adult price. */
	private static String cell(LocalDate d, int price) {
		// Builds the quoted tap target for a calendar day. Day 15 at 198 gives "15 ¥198" with the
		// quotes, which must match the cell's text exactly.
		return "\"" + d.getDayOfMonth() + " ¥" + price + "\"";
	}

	/** From a product's book button through the login it asks for to the trip choice. */
	private Device book(String productId) {
		// DetailActivity is the device's first screen, and the product is opened on top of it.
		// nextBtn while logged out leads to login, and the trip-choice screen must be on top
		// afterwards.
		Device phone = device(DetailActivity.class);
		phone.exec("start " + APP + "product.DetailActivity id=" + productId);
		phone.exec("tap nextBtn");
		logIn(phone, "13800000001");
		assertEquals(TravelSelectActivity.class, phone.top().getClass());
		return phone;
	}

	@Test
	public void choosingDatePeopleAndAddOnsAsksTheServerForTheTotal() {
		Device phone = book("p102");
		String first = phone.exec("screen");
		// Before any choice, the total already shows the 198 adult price.
		assertTrue(first, first.contains("total_price TextView \"¥198\""));
		LocalDate day = LocalDate.now().plusDays(2);
		// Picks the day two days ahead, whose cell shows the 198 adult price.
		phone.exec("tap " + cell(day, 198));
		phone.exec("tap add_adult_button");
		phone.exec("tap add_child_num");
		phone.exec("tap add_button");
		String screen = phone.exec("screen");
		// 2 × 198 + 120 + 10
		assertTrue(screen, screen.contains("total_price TextView \"¥526\""));
		// num_pro_text counts the single add-on taken.
		assertTrue(screen, screen.contains("num_pro_text TextView \"1\""));
	}

	@Test
	public void theOrderFormPricesThePackageChosenLast() {
		Device phone = book("p101");
		// Picks the package by its label. next_layout then opens the order form, priced for that
		// package.
		phone.exec("tap 摄影小团");
		phone.exec("tap next_layout");
		// 368 less the user's 30 yuan coupon
		String form = phone.exec("screen");
		assertTrue(form, form.contains("total_price TextView \"¥338\""));
		// a package that takes no children (no child option) is priced as itself too: 298 less 30
		phone.exec("back");
		// Back from the form asks to leave, and 离开 returns to the product. Booking then restarts
		// from nextBtn.
		phone.exec("tap 离开");
		phone.exec("tap nextBtn");
		phone.exec("tap 成人夜游");
		String adultsOnly = phone.exec("tap next_layout") + phone.exec("screen");
		assertTrue(adultsOnly, adultsOnly.contains("total_price TextView \"¥268\""));
	}

	@Test
	public void aProductSoldByThePortionCountsPortionsAndTakesAMeetingPoint() {
		Device phone = book("p401");
		// The portion count starts at one, and this tap makes it two.
		phone.exec("tap add_num_button");
		String two = phone.exec("screen");
		// 2 portions of 2 adults × 3280
		assertTrue(two, two.contains("total_price TextView \"¥13120\""));
		assertTrue(two, two.contains("每份最多包含：2成人"));
		// The meeting point comes from a list: select_icon picks an entry, 确定 confirms, and the
		// button then shows the chosen address.
		phone.exec("tap gather_address");
		phone.exec("tap select_icon");
		phone.exec("tap 确定");
		String back = phone.exec("screen");
		assertTrue(back, back.contains("gather_address Button \"呼家楼大裤衩1\""));
	}

	/** A request as the app sends it, with the logged-in user's session; returns the reply. */
	private String call(String method, String... kv) throws Exception {
		// The session is read from the user saved in shared preferences, so call needs an earlier
		// login. kv is read as name, value pairs, and only the values are URL-encoded. An odd
		// count reads past the end of the array and throws.
		StringBuilder b = new StringBuilder("method=" + method + "&session=" + SharePrenceUtil.getUserEntity(RuntimeEnvironment.getApplication()).getSession());
		for (int i = 0; i < kv.length; i += 2)
			b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
		// Uses a fresh HttpClient per request and returns the body whatever the status, so callers
		// check the reply text themselves.
		HttpRequest req = HttpRequest.newBuilder(URI.create(server.baseUrl())).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(b.toString())).build();
		return HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString()).body();
	}

	/** Ticks the n-th row's box in the shown list. */
	private static void tick(Device phone, int n) {
		// getChildAt counts only rows that are laid out, so n is a position among the visible
		// rows. A missing row gives null, and the click then throws.
		ListView list = (ListView) phone.top().findViewById(R.id.list_custom);
		list.getChildAt(n).findViewById(R.id.select_layout).performClick();
	}

	/** Two adults on tomorrow's ride, two travellers (one added from the form) and a contact picked, the order placed. */
	private Device placeOrder() throws Exception {
		Device phone = book("p102");
		phone.exec("tap add_adult_button");
		// The contact is created on the server before the form opens, so the contact list later
		// has a row to tick.
		call("ranger.Linkman.create", "name", "王五", "mobile", "13800000009", "email", "wangwu@example.com");
		phone.exec("tap next_layout");
		String form = phone.exec("screen");
		// 2 × 198 less the user's 30 yuan coupon, chosen by default
		assertTrue(form, form.contains("total_price TextView \"¥366\""));
		assertTrue(form, form.contains("voucher_price TextView \"满100减30\""));
		// Submitting with no traveller is refused with a toast.
		String none = phone.exec("tap next_layout") + phone.exec("screen");
		assertTrue(none, none.contains("toast: 请添加旅客"));
		// none saved: the add screen opens (once the config is in)
		phone.exec("tap add_travller");
		phone.exec("type trvaveler_edit_name 张三");
		phone.exec("type trvaveler_edit_number 110101199001011237");
		phone.exec("tap trvaveler_edit_sure");
		phone.exec("back");
		// A second traveller is created on the server while the form is still open.
		call("ranger.Traveller.create", "name", "李四", "idtype", "id_card", "id_number", "110101198505052345", "traveller_type", "adult");
		// the cached empty list opens no add screen: the server's list has both
		phone.exec("tap add_travller");
		tick(phone, 0);
		// one adult of the two booked is refused, and leaving then brings back no traveller
		String one = phone.exec("tap btn_ensure") + phone.exec("screen");
		assertTrue(one, one.contains("toast: 成人人数少于已定人数"));
		String left = phone.exec("back") + phone.exec("screen");
		assertFalse(left, left.contains("traveller_name TextView"));
		phone.exec("tap add_travller");
		// Ticking both rows meets the two booked adults. The form then lists the traveller named
		// in the next assertion.
		tick(phone, 0);
		tick(phone, 1);
		phone.exec("tap btn_ensure");
		String noContact = phone.exec("tap next_layout") + phone.exec("screen");
		assertTrue(noContact, noContact.contains("traveller_name TextView \"李四\""));
		assertTrue(noContact, noContact.contains("toast: 请添加一个联系人"));
		phone.exec("tap add_contact");
		// Ticks the one saved contact and confirms. The next submit places the order and opens its
		// detail screen.
		tick(phone, 0);
		phone.exec("tap 确定");
		phone.exec("tap next_layout");
		assertEquals(OrderDetailNewActivity.class, phone.top().getClass());
		return phone;
	}

	/** The back key and the title bar's arrow ask first: 取消 stays on the screen, 离开 returns to the product. */
	private static void leaveByTheArrow(Device phone, Class<?> screen) {
		// The back key and the arrow are each cancelled once and must leave the screen in place.
		// Only the final 离开 may leave, and it must land on DetailActivity.
		String keyed = phone.exec("back") + phone.exec("screen");
		assertTrue(keyed, keyed.contains("您确认离开？"));
		phone.exec("tap 取消");
		assertEquals(screen, phone.top().getClass());
		String asked = phone.exec("tap title_btn_left") + phone.exec("screen");
		assertTrue(asked, asked.contains("您确认离开？"));
		phone.exec("tap 取消");
		assertEquals(screen, phone.top().getClass());
		phone.exec("tap title_btn_left");
		phone.exec("tap 离开");
		assertEquals(DetailActivity.class, phone.top().getClass());
	}

	@Test
	public void theFilledInOrderIsPlacedUnpaidWithTheServersTotal() throws Exception {
		Device phone = placeOrder();
		String detail = phone.exec("screen");
		// The detail repeats the form's 366 total: 2 × 198 = 396, less the 30 coupon.
		assertTrue(detail, detail.contains("total_price TextView \"¥366\""));
		assertTrue(detail, detail.contains("待付款"));
		// The right title icon fires a dial intent, which the tap's output reports.
		assertTrue(phone.exec("tap title_iv_rigth").contains("android.intent.action.DIAL tel:"));
		leaveByTheArrow(phone, OrderDetailNewActivity.class);
	}

	/** Puts another app on the phone, as the user would install it. */
	private static void install(String packageName) {
		// A bare PackageInfo with only the package name set. After installPackage, lookups for
		// that name find it.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** The result page says the order is still unpaid and offers to pay again. */
	private static void assertUnpaid(Device phone, String orderId) {
		assertEquals(PayResultActivity.class, phone.top().getClass());
		String screen = phone.exec("screen");
		assertTrue(screen, screen.contains("result_text TextView \"订单：" + orderId + ",付款失败\""));
		assertTrue(screen, screen.contains("repeat_pay Button \"重新支付\""));
		// getGlobalVisibleRect is false when the button is wholly off screen. A visible width
		// below the view's own width means it is clipped. Both checks must pass, so the retry
		// button is fully visible.
		View again = phone.find("repeat_pay");
		Rect shown = new Rect();
		assertTrue(again.getGlobalVisibleRect(shown) && shown.width() == again.getWidth());
	}

	@Test
	public void everyPayWayEndsUnpaidOnTheResultPage() throws Exception {
		Device phone = placeOrder();
		// The order id comes from the detail screen's intent and is checked on each result page.
		String orderId = ((OrderDetailNewActivity) phone.top()).getIntent().getStringExtra("order_id");
		// No Alipay app: the web page, whose script reports a failure
		phone.exec("tap next_layout");
		assertEquals(PayWebviewActivity.class, phone.top().getClass());
		// Calls the page's payReturn script hook with a failure.
		phone.exec("js payReturn fail");
		assertUnpaid(phone, orderId);
		// Pay again with the Alipay app: its SDK answers "cancelled"
		install("com.eg.android.AlipayGphone");
		phone.exec("tap repeat_pay");
		// With the package installed, repeat_pay takes the app route. The 500 ms wait lets its
		// answer arrive.
		phone.exec("wait 500");
		assertUnpaid(phone, orderId);
		// WeChat: even when WeChat reports the payment done, the server does not confirm it
		install("com.tencent.mm");
		phone.exec("start " + APP + "order.OrderDetailNewActivity order_id=" + orderId);
		phone.exec("tap 微信支付");
		phone.exec("tap next_layout");
		// Sets the reply code on the static PayActivity instance to 0. Pausing and resuming the
		// detail screen through instrumentation then stands in for the return from the other app,
		// and the result page must still say unpaid.
		PayActivity.getInstance().code = 0;
		Activity detail = phone.top();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
		phone.exec("wait 200");
		assertUnpaid(phone, orderId);
		// Bank card: add one, then the bank's pre-authorisation does not go through
		phone.exec("start " + APP + "order.OrderDetailNewActivity order_id=" + orderId);
		phone.exec("tap 信用卡支付");
		phone.exec("tap next_layout");
		assertEquals(AddCreditCardActivity.class, phone.top().getClass());
		// Fills in the card form: bank, number, expiry from the picker, security code, name and id
		// number. title_tv_rigth saves it.
		phone.exec("tap select_bank");
		phone.exec("tap 招商银行");
		phone.exec("tap rigthic");
		phone.exec("type name_card 张三");
		phone.exec("type no_card 6225880112345678");
		phone.exec("tap date_card");
		phone.exec("tap 确定");
		phone.exec("type number_card 123");
		phone.exec("type id_card 110101199001011237");
		phone.exec("tap title_tv_rigth");
		// The saved card is listed by bank and the last four digits of the number typed above,
		// here 5678.
		phone.exec("tap \"招商银行 **** 5678\"");
		String paid = phone.exec("tap next_layout") + phone.exec("screen");
		assertTrue(paid, paid.contains("toast: 银行未完成预授权，订单未支付"));
		assertUnpaid(phone, orderId);
		// This screen writes the price with the full-width ￥ sign, unlike the ¥ on the form.
		assertTrue(paid, paid.contains("order_price TextView \"￥366\""));
		// The arrow returns to the product, not to the screen below
		phone.exec("tap title_btn_left");
		assertEquals(DetailActivity.class, phone.top().getClass());
	}

	@Test
	public void theOrderListShowsTheNewOrderAndCancelsItAfterTheConfirm() throws Exception {
		Device phone = placeOrder();
		phone.exec("start " + APP + "order.OrderListAct");
		String list = phone.exec("screen");
		// fresh > 0 proves the new order is listed. fresh < seeded puts it above the seeded order,
		// so the list is newest first.
		assertTrue(list, list.contains("row 1: - LinearLayout"));
		int fresh = list.indexOf("order_amount TextView \"￥366\""), seeded = list.indexOf("order_name TextView \"古北水镇两日游\"");
		assertTrue(list, fresh > 0 && fresh < seeded);
		assertTrue(list, list.contains("order_status TextView \"待付款\""));
		phone.exec("tap 取消订单");
		String dialog = phone.exec("screen");
		assertTrue(dialog, dialog.contains("您确定取消该订单？"));
		// Confirming the dialog cancels the order. The list is only checked after the broadcast
		// below.
		phone.exec("tap 确定");
		// The pay-result broadcast reloads the list from the server
		phone.exec("broadcast com.nortarex.travel.pay.result");
		String after = phone.exec("screen");
		assertTrue(after, after.contains("order_status TextView \"已取消\""));
		assertFalse(after, after.contains("取消订单"));
		// The coupon went back with the cancelled order
		assertTrue(call("ranger.checkout2.getCheckoutDiscount", "data", "{\"product_id\":\"p102\",\"checkout_data\":{\"product_id\":\"p102\",\"date\":\""
				+ LocalDate.now().plusDays(1) + "\",\"price\":{\"adult_num\":\"2\",\"child_num\":\"0\"}}}").contains("\"checkout_discount_after_total\":\"366\""));
		// The trip plan of an order, only for the order's own user
		String plan = phone.exec("start " + APP + "order.OrderPlanActivity orderId=900001 productId=p102") + phone.exec("screen");
		assertTrue(plan, plan.contains("productPlanPlace TextView \"什刹海胡同骑行\"") && plan.contains("productPlanEat TextView \"午餐\""));
		assertTrue(plan, plan.contains("productPlace TextView \"集合地点 : 鼓楼北门\""));
		phone.exec("start " + APP + "user.LoginActivity");
		logIn(phone, "13800000002");
		String refused = phone.exec("start " + APP + "order.OrderPlanActivity orderId=900001 productId=p102") + phone.exec("screen");
		assertTrue(refused, refused.contains("toast: 订单不存在") && !refused.contains("什刹海胡同骑行"));
	}

	/** Logged in as the user with the seeded orders, on the order list. */
	private Device orderList() {
		// Opens LoginActivity over a DetailActivity start, logs in the user who owns the seeded
		// orders, and then opens the list.
		Device phone = device(DetailActivity.class);
		phone.exec("start " + APP + "user.LoginActivity");
		logIn(phone, "13800000001");
		phone.exec("start " + APP + "order.OrderListAct");
		return phone;
	}

	@Test
	public void theFinishedOrderIsReviewedFromAKeptDraft() throws Exception {
		Device phone = orderList();
		phone.exec("tap 立即评价");
		assertEquals(EvalActivity.class, phone.top().getClass());
		String text = "骑行路线很好，午饭也地道，向导讲了很多胡同故事。";
		// The rating is set straight on the RatingBar view, not through an exec command.
		phone.exec("type comment_value " + text);
		((RatingBar) phone.top().findViewById(R.id.comment_stars)).setRating(4);
		// The back key asks as the arrow does, with the screen still behind the question
		String asked = phone.exec("back") + phone.exec("screen");
		assertTrue(asked, asked.contains("亲，您的评价未提交"));
		assertEquals(EvalActivity.class, phone.top().getClass());
		phone.exec("back");
		// Leaving by the arrow keeps the review as a draft on the phone
		String kept = phone.exec("tap title_btn_left") + phone.exec("screen");
		assertTrue(kept, kept.contains("亲，您的评价未提交，暂时存到缓存里先。记得回头更新提交哦！"));
		// 知道啦 closes the notice. Reopening the review shows the draft text restored.
		phone.exec("tap 知道啦");
		phone.exec("tap 立即评价");
		String draft = phone.exec("screen");
		assertTrue(draft, draft.contains("comment_value EditText \"" + text + "\""));
		// title_tv_rigth submits, and the success dialog mentions the 10 yuan fund reward.
		phone.exec("tap title_tv_rigth");
		String done = phone.exec("screen");
		assertTrue(done, done.contains("评价成功，恭喜您获得了10元旅行基金~"));
		phone.exec("tap 棒棒哒");
		// After the broadcast reloads the list, the reviewed order no longer offers a review.
		phone.exec("broadcast com.nortarex.travel.pay.result");
		String list = phone.exec("screen");
		assertFalse(list, list.contains("立即评价"));
		// One review an order
		assertTrue(call("ranger.comment.createOrderProductComment", "order_id", "900001", "detail", text, "star", "5").contains("该订单已评价"));
	}

	@Test
	public void couponsAreBoundByCodeAndTheFundListsItsRecords() throws Exception {
		Device phone = device(LoginActivity.class);
		logIn(phone, "13800000001");
		phone.exec("start MainActivity");
		assertEquals(MainActivity.class, phone.top().getClass());
		phone.exec("tap tab_center");
		phone.exec("tap 代金卷");
		assertEquals(MyFavorableActivity.class, phone.top().getClass());
		String mine = phone.exec("screen");
		assertTrue(mine, mine.contains("item_voucher_name TextView \"新人立减券\""));
		// An unknown code gives the not-found toast.
		phone.exec("type voucher_code NOSUCH");
		String wrong = phone.exec("tap voucher_code_btn") + phone.exec("screen");
		assertTrue(wrong, wrong.contains("toast: 优惠码不存在"));
		phone.exec("type voucher_code SUMMER50");
		phone.exec("tap voucher_code_btn");
		phone.exec("tap 确定");
		String bound = phone.exec("screen");
		int summer = bound.indexOf("item_voucher_name TextView \"暑期满减券\""), welcome = bound.indexOf("新人立减券");
		// The newly bound coupon is listed above the one the user already had.
		assertTrue(bound, summer > 0 && summer < welcome);
		assertTrue(bound, bound.contains("item_voucher_price TextView \"满300减50\""));
		phone.exec("type voucher_code SUMMER50");
		// Binding the same code a second time is refused.
		String twice = phone.exec("tap voucher_code_btn") + phone.exec("screen");
		assertTrue(twice, twice.contains("toast: 您已领取过该优惠券"));
		phone.exec("start " + APP + "user.TravelFundActivity");
		String fund = phone.exec("screen");
		// The fund total is 70. Its records list the review reward above the invite reward.
		assertTrue(fund, fund.contains("fund_money TextView \"70\""));
		int review = fund.indexOf("fund_state TextView \"点评奖励\""), invite = fund.indexOf("fund_state TextView \"邀请好友奖励\"");
		assertTrue(fund, review > 0 && review < invite);
		assertTrue(fund, fund.contains("fund_time TextView \"2026-10-05 18:30\""));
	}

	@Test
	public void aCodeBoundOnTheOrderFormIsChosenAndPricedByTheServer() {
		Device phone = book("p102");
		phone.exec("tap add_adult_button");
		phone.exec("tap next_layout");
		phone.exec("tap im_right");
		// OLD10 is refused as expired.
		phone.exec("type code_coupon OLD10");
		String expired = phone.exec("tap band_layout") + phone.exec("screen");
		assertTrue(expired, expired.contains("toast: 优惠券已过期"));
		phone.exec("type code_coupon SUMMER50");
		phone.exec("tap band_layout");
		phone.exec("tap 确定");
		// Chooses the newly bound coupon and confirms with sure. 2 × 198 = 396 meets the 300
		// threshold, so the server's total is 396 − 50 = 346.
		phone.exec("tap 暑期满减券");
		phone.exec("tap sure");
		String form = phone.exec("screen");
		assertTrue(form, form.contains("voucher_price TextView \"满300减50\""));
		assertTrue(form, form.contains("total_price TextView \"¥346\""));
		// The order form asks before leaving in the same way the detail screen does.
		leaveByTheArrow(phone, FillinOrderActivity.class);
	}

	@Test
	public void theOlderOrderPageLeadsToAnUnpaidPreAuthorisationAndTheBill() throws Exception {
		Device phone = placeOrder();
		String orderId = ((OrderDetailNewActivity) phone.top()).getIntent().getStringExtra("order_id");
		// The older order page takes the id in its oid extra.
		phone.exec("start " + APP + "user.OrderInfoAct oid=" + orderId);
		assertEquals(OrderInfoAct.class, phone.top().getClass());
		String info = phone.exec("screen");
		assertTrue(info, info.contains("order_info_tv_oid TextView \"" + orderId + "\""));
		assertTrue(info, info.contains("order_info_tv_otime TextView \"待付款\""));
		// The wait-pay button opens the pre-authorisation form. After it is filled in, more_btn
		// submits, and the screen shows the refusal with a retry option.
		phone.exec("tap order_info_order_waitpay");
		assertEquals(AuthorizeBankActivity.class, phone.top().getClass());
		phone.exec("tap choose_bank_layout");
		phone.exec("tap 招商银行");
		phone.exec("tap rigthic");
		phone.exec("type code_card 6225880112345678");
		phone.exec("tap choose_date_layout");
		phone.exec("tap 确定");
		phone.exec("type security_code 123");
		phone.exec("type name_card 张三");
		phone.exec("type id_card 110101199001011237");
		phone.exec("tap more_btn");
		String refused = phone.exec("screen");
		assertTrue(refused, refused.contains("name_bank TextView \"招商银行\""));
		assertTrue(refused, refused.contains("银行未完成预授权，订单未支付"));
		assertTrue(refused, refused.contains("重新预授权"));
		// 取消 closes the refusal. Seeded order 900002 then opens its bill, which must read ¥1960
		// for two adults.
		phone.exec("tap 取消");
		phone.exec("start " + APP + "user.OrderInfoAct oid=900002");
		phone.exec("tap order_info_bottom_address_more");
		assertEquals(BillAct.class, phone.top().getClass());
		String bill = phone.exec("screen");
		assertTrue(bill, bill.contains("value TextView \"￥1960\""));
		assertTrue(bill, bill.contains("成人 ×2"));
	}
}
