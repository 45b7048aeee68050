/*
 * Checks invitations and income against the seeded server: the invite tab with its QR popup, rules
 * and records, the older invite screen, income totals with pending and earned commission lists,
 * distributed-product QR codes, and a user with no invitees. Tests log in through the journey tab
 * and compare the printed screen text. QR images, taken either from the server or from the file
 * the app saved, are decoded with ZXing and compared with the link built from the logged-in user's
 * id. The ImageView shadow lets file URIs render as bitmaps under Robolectric.
 */
package com.nortarex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nortarex.travel.activity.user.InvitationFriendListActivity;
import com.nortarex.travel.activity.user.QRCodeActivity;
import com.nortarex.travel.activity.user.ShowDetailActivity;
import com.nortarex.travel.util.SharePrenceUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

import phone.Device;

/**
 * Invitations and income: 小明 (13800000001) invited 小红 (no orders), 小刚 (p101 finished, p401 upcoming) and 小丽 (p103
 * finished, p602 which has no commission rate); each invitee gives 10 元, an order its price × rate once the trip is over.
 */
@Config(shadows = InvitesTest.FileUriImageView.class)
public class InvitesTest extends AppTestBase {

	/** Robolectric's legacy graphics has no ImageDecoder for a file (SDK 35's nCreate): a file: URI is read with BitmapFactory. */
	@Implements(ImageView.class)
	public static class FileUriImageView extends ShadowView {
		/**
		 * Robolectric fills this with the ImageView being shadowed, so the decoded bitmap lands on
		 * the real view.
		 */
		@RealObject
		private ImageView real;

		@Implementation
		protected void setImageURI(Uri uri) {
			// Reads the file at the URI's path as a bitmap instead of going through the image
			// decoder.
			real.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
		}
	}

	private Device phone;

	/** From the start, logged in through LoginActivity (asked for by the journey tab). */
	private void loginAs(String mobile) {
		phone = home();
		phone.exec("tap tab_journey");
		logIn(phone, mobile);
		// Login is confirmed through the app's saved preferences, not only by which screen is on
		// top.
		assertTrue(SharePrenceUtil.isLogin(RuntimeEnvironment.getApplication()));
	}

	/** What the commands printed, then the screen. */
	private String after(String... commands) {
		// Runs each command in order and joins their outputs with no separator, then appends the
		// screen dump.
		return Arrays.stream(commands).map(phone::exec).collect(Collectors.joining()) + phone.exec("screen");
	}

	private static void assertShows(String screen, String... parts) {
		for (String p : parts)
			assertTrue(p + " in\n" + screen, screen.contains(p));
	}

	@Test
	public void inviteTabShowsQrRulesAndRecords() throws Exception {
		loginAs("13800000001");
		String tab = after("tap tab_center", "tap 代金卷", "tap 邀请好友");
		assertShows(tab, "title_center TextView \"邀请好友 赚旅行基金\"");
		assertShows(after("tap share_tobe_friend"), "iv_2number");
		// the QR the popup shows is the user's invite link
		String host = server.baseUrl().replace("/router/rest", "");
		// The QR must decode to the app download link, with the logged-in user's id as inviter.
		assertEquals(host + "/download/nortarex-travel.apk?inviter=" + userId(),
				qrText(ImageIO.read(new URL(host + "/img/qr_invite_" + userId() + ".png"))));
		phone.exec("tap share_dismiss_btn");

		// the rules come from the event, not the fixed commission rules
		String rules = after("tap invitation_rules");
		assertEquals(ShowDetailActivity.class, phone.top().getClass());
		assertShows(rules, "title_tv_title TextView \"邀请好友详细规则\"", "订单出行结束后佣金结算");
		// The fixed commission rules' title must not appear on this screen.
		assertFalse(rules, rules.contains("邀请新用户赚取佣金规则"));

		String records = after("back", "tap share_friend_btn");
		assertEquals(InvitationFriendListActivity.class, phone.top().getClass());
		// Settled 169.20 = 10.00 × 3 invitees + 80.40 + 58.80, the finished orders' commissions;
		// that is why rows show 90.40 = 10 + 80.40 and 68.80 = 10 + 58.80. Pending 164.00 is the
		// upcoming order only, because p602 has no rate.
		assertShows(records, "wait_in_text TextView \"164.00\"", "has_in_text TextView \"169.20\"",
				"friend_tel TextView \"138****0002\"", "friend_state TextView \"已注册\"", "has_money TextView \"10.00元\"",
				"friend_tel TextView \"138****0003\"", "has_money TextView \"90.40元\"", "wait_money TextView \"164.00元\"",
				"has_money TextView \"68.80元\"");
	}

	@Test
	public void olderInviteScreenGivesInternalUsersTheFixedRulesAndRegisterCommission() {
		loginAs("13800000001");
		// With isInternal=true the screen shows the register commission, 30.00 = 10.00 × 3
		// invitees, and the income link label.
		String internal = after("start user.InvitationFriendActivity isInternal=true");
		assertShows(internal, "register_commission_total TextView \"30.00元\"", "my_income_tv TextView \"查看佣金\"");
		String fixed = after("tap title_tv_rigth");
		assertShows(fixed, "title_tv_title TextView \"邀请新用户赚取佣金规则\"", "新用户注册一年内在来这游下单");

		String user = after("back", "back", "start user.InvitationFriendActivity");
		// Without the extra, the same field shows the full settled income, 169.20.
		assertShows(user, "register_commission_total TextView \"169.20元\"");
		assertShows(after("tap title_tv_rigth"), "title_tv_title TextView \"邀请好友详细规则\"");
		// The share button opens the QR share screen with its image view.
		assertShows(after("back", "tap shareWeb"), "activity.user.QrShare", "qr_code_img");
	}

	/** The logged-in user's order list shows these, then the profile logs out and the next user logs in. */
	private void ordersThenLogInAs(String next, String... seeded) {
		// The invitee's order list is opened first, checking the seeded orders before any income
		// is read.
		assertShows(after("start order.OrderListAct"), seeded);
		// Logs out through the profile's logout dialog, then taps the user name to bring up login
		// for the next account.
		after("back", "tap tab_center", "tap 个人资料", "tap login_out_btn", "tap 退出", "tap user_center_name");
		logIn(phone, next);
	}

	@Test
	public void incomeScreensShowWhatTheServerComputedFromInviteesOrders() {
		// the invitees open their orders first: the seeded amounts stay, and so does the income
		loginAs("13800000003");
		ordersThenLogInAs("13800000004", "order_amount TextView \"￥804\"", "order_amount TextView \"￥3280\"");
		ordersThenLogInAs("13800000001", "order_amount TextView \"￥396\"", "order_status TextView \"已取消\"");
		String income = after("start user.MyIncomeActivity");
		// The total is 333.20 = settled 169.20 + not settled 164.00.
		assertShows(income, "my_income_money TextView \"333.20\"", "my_income_hassettled TextView \"已结算：169.20\"",
				"my_income_notsettled TextView \"未结算：164.00\"");

		String pending = after("tap my_income_order_money");
		assertShows(pending, "order_wait_earn_commission_tv TextView \"￥164.00\"", "product_name TextView \"商品名称：三亚五日自由行\"",
				"commission TextView \"待定佣金：164.00\"", "mobile_number TextView \"用户手机号：138****0003\"");
		String earned = after("tap tv_yizhuan");
		// Earned orders total 139.20 = 80.40 + 58.80, the order commissions only, without the
		// 30.00 from registrations.
		assertShows(earned, "order_earn_commission_tv TextView \"￥139.20\"", "commission TextView \"佣金：80.40\"",
				"commission TextView \"佣金：58.80\"", "grand_total TextView \"订单金额：804\"");
		// The product without a commission rate is left out of the earned list.
		assertFalse(earned, earned.contains("清迈丛林飞跃"));

		String invited = after("back", "tap my_income_invite_money");
		assertShows(invited, "invite_commission_total TextView \"¥30.00\"", "lv_invite_commission_phone TextView \"138****0004\"",
				"lv_invite_commission_date TextView \"2026-09-15\"");
		// once more: the rows are not appended again to the saved reply
		String again = after("back", "tap my_income_invite_money");
		// Splitting gives one more piece than there are matches, so exactly one row means two
		// pieces; a second visit must not duplicate the row.
		assertEquals(again, 1, again.split("138\\*\\*\\*\\*0004").length - 1);
	}

	@Test
	public void distributedProductQrCarriesItsLinkAndTheUser() throws Exception {
		loginAs("13800000001");
		String goods = after("start user.DistributesGoodsActivity");
		// Only products with a return rate are listed for distribution.
		assertShows(goods, "lv_dis_goods_product TextView \"慕田峪长城徒步一日游\"", "lv_dis_goods_orders TextView \"返佣比例：10%\"");
		assertFalse(goods, goods.contains("清迈丛林飞跃"));
		String qr = after("tap lv_dis_goods_bt");
		assertEquals(QRCodeActivity.class, phone.top().getClass());
		assertShows(qr, "goods_qrcode_tv TextView \"慕田峪长城徒步一日游\"");

		// The QR screen saves its image as nortarex/qrcode.png on external storage, and that file
		// is decoded here.
		String text = qrText(ImageIO.read(new File(Environment.getExternalStorageDirectory(), "nortarex/qrcode.png")));
		// The decoded text is the product deep link, carrying the product id and the sharing
		// user's id.
		assertEquals("nortarex://product_detail?product_id=p101&share_user=" + userId(), text);
	}

	private static String userId() {
		// The id comes from the user entity the app saved at login.
		return SharePrenceUtil.getUserEntity(RuntimeEnvironment.getApplication()).getEntity_id();
	}

	private static String qrText(BufferedImage img) throws Exception {
		// Reads every pixel row by row as packed RGB ints, the layout RGBLuminanceSource takes.
		int[] rgb = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		// HybridBinarizer turns luminance into black and white before QRCodeReader decodes; decode
		// throws when no code is found, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(img.getWidth(), img.getHeight(), rgb)))).getText();
	}

	@Test
	public void userWithoutInviteesHasNoRecordsAndCannotDistributeOtherProducts() {
		loginAs("13800000002");
		String records = after("start user.InvitationFriendListActivity");
		assertShows(records, "no_list_text TextView \"暂时没有记录哦\"", "has_in_text TextView \"0.00\"");
		assertShows(after("start user.MyIncomeActivity"), "my_income_money TextView \"0.00\"");
		// A QR for p602, which has no commission rate, is refused with a toast.
		assertShows(after("start user.QRCodeActivity id=p602"), "toast: 该商品不能分销");
	}
}
