/*
 * Exercises the inbox for members and tour leaders: private letters and their read state, spread
 * messages and their targets, play-way comments and likes, push broadcasts and opening them, chat
 * conversations, and a leader's work orders with sign-in. Each test logs in through the home
 * feed's inbox button via inboxAs and drives the app with Device commands. It then compares the
 * printed screen text, where the presence of a view whose id ends in Flag marks an unread item.
 * The accounts 13800000001 and 13800000002 act as members, and 13900000001 is the account used for
 * the leader screens.
 */
package com.nortarex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.easemob.chat.EMChatManager;
import com.nortarex.travel.activity.BindRegService;
import com.nortarex.travel.activity.MainActivity;
import com.nortarex.travel.activity.im.ChatActivity;
import com.nortarex.travel.activity.product.DetailActivity;
import com.nortarex.travel.activity.product.msg.GuidDetailActivity;
import com.nortarex.travel.activity.user.InBoxActivity;
import com.nortarex.travel.activity.user.OrderInfoAct;
import com.nortarex.travel.activity.user.WorkOrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import phone.Device;

/** Inbox: messages, private letters, play-way messages, pushes, chat and the leader's work orders. */
public class InboxTest extends AppTestBase {

	/** The home feed's inbox button asks for a login, then opens the inbox. */
	private Device inboxAs(String mobile) {
		// Starting from home means the inbox button meets a logged-out user, so the login screen
		// comes before the inbox.
		Device phone = home();
		phone.exec("tap inbox");
		logIn(phone, mobile);
		assertEquals(InBoxActivity.class, phone.top().getClass());
		return phone;
	}

	/** Runs the commands, then returns what they printed and the screen. */
	private static String after(Device phone, String... commands) {
		// Collects every command's output in order and then one screen dump, so a toast raised by
		// a command is still in the returned text.
		StringBuilder out = new StringBuilder();
		for (String c : commands)
			out.append(phone.exec(c));
		return out.append(phone.exec("screen")).toString();
	}

	private static void assertShows(String screen, String... parts) {
		for (String p : parts)
			assertTrue(screen, screen.contains(p));
	}

	@Test
	public void privateLetterIsSentAndListedBackInTheConversation() {
		Device phone = inboxAs("13800000001");
		phone.exec("tap tab_rb_b");
		phone.exec("tap 王领队");
		assertEquals(GuidDetailActivity.class, phone.top().getClass());
		String empty = after(phone, "tap btn_send");
		assertShows(empty, "toast: 请输入发送内容");
		// An empty send only raises a toast; the missing close label shows that no dialog opened.
		assertFalse(empty, empty.contains("关闭"));
		phone.exec("type et_sendmessage 请问几点集合？");
		assertShows(after(phone, "tap btn_send"), "toast: 信息已发送", "msg_content TextView \"请问几点集合？\"");
		// Leaving and reopening the letters tab rebuilds the list, which shows the sent letter
		// became the conversation's listed text.
		assertShows(after(phone, "tap title_btn_left", "back", "tap inbox", "tap tab_rb_b"), "playContext TextView \"请问几点集合？\"");
	}

	@Test
	public void spreadMessageOpensItsPageOrLinkAndStaysRead() {
		Device phone = inboxAs("13800000001");
		phone.exec("tap 秋游攻略：北京胡同里的四合院午餐");
		// This spread message opens a search page, seen as its URL on the screen.
		assertShows(phone.exec("screen"), "/page/search?query=胡同");
		phone.exec("back");
		phone.exec("tap 国庆长城徒步早鸟价，报名立减50元");
		// This one opens a product detail instead, so the two messages cover both kinds of target.
		assertEquals(DetailActivity.class, phone.top().getClass());
		String inbox = after(phone, "back", "back", "tap tab_center", "tap 收件箱");
		assertShows(inbox, "inboxContext TextView \"国庆长城徒步早鸟价，报名立减50元\"");
		// No inboxFlag view remains after the inbox is reopened from the centre tab, so opening a
		// message marks it read.
		assertFalse(inbox, inbox.contains("inboxFlag"));
	}

	@Test
	public void letterFromTheLeaderStaysUnreadUntilItsConversationIsOpened() {
		Device phone = inboxAs("13900000001");
		// Restarting the inbox with is_leader=true opens the leader's letter list for this
		// account.
		phone.exec("start com.nortarex.travel.activity.user.InBoxActivity is_leader=true");
		phone.exec("tap 小明");
		phone.exec("type et_sendmessage 记得带水");
		phone.exec("tap btn_send");
		// Starting LoginActivity directly switches to the member account without going back
		// through the home feed.
		phone.exec("start com.nortarex.travel.activity.user.LoginActivity");
		phone.exec("type login_username 13800000001");
		phone.exec("type login_pass 123456");
		// For the member, the leader's letter is listed with its unread playFlag.
		assertShows(after(phone, "tap login_btn", "start com.nortarex.travel.activity.user.InBoxActivity", "tap tab_rb_b"), "playContext TextView \"记得带水\"", "playFlag View");
		String read = after(phone, "tap 记得带水", "back", "back", "start com.nortarex.travel.activity.user.InBoxActivity", "tap tab_rb_b");
		assertShows(read, "playContext TextView \"记得带水\"");
		// Opening the conversation once clears the flag on the next listing.
		assertFalse(read, read.contains("playFlag"));
	}

	@Test
	public void playWayCommentAndLikeShowAndReadingClearsTheirBadges() {
		Device phone = inboxAs("13800000002");
		// Both play-way badges show on entry, before anything has been read.
		assertShows(phone.exec("screen"), "playwayFlag View", "likeFlag View");
		phone.exec("tap 玩法评论");
		assertShows(phone.exec("screen"), "playUserName TextView \"小明\"", "playDesc TextView \"评论你的玩法：什刹海骑行半日\"", "playFlag View");
		phone.exec("tap 照片拍得真好，求详细路线！");
		phone.exec("tap likeLayout");
		// The like text quotes the play-way title inside the quotes the screen dump puts around
		// every text, which is why the quotes nest.
		assertShows(phone.exec("screen"), "content_text TextView \"收藏了你的玩法\"什刹海骑行半日\"\"", "unread_image ImageView");
		String inbox = after(phone, "tap 小明", "back", "back");
		// After opening the commenter and backing out to the inbox, neither badge is left.
		assertFalse(inbox, inbox.contains("playwayFlag") || inbox.contains("likeFlag"));
		// Started on its own, the comment list must show the same comment without its unread flag,
		// so the read state carries over to a fresh screen.
		String twin = after(phone, "start com.nortarex.travel.activity.user.InBoxCommentListFragment");
		assertShows(twin, "playContext TextView \"照片拍得真好，求详细路线！\"");
		assertFalse(twin, twin.contains("playFlag"));
	}

	@Test
	public void pushesShowNotificationsAndOpeningOneOpensItsScheme() {
		Device phone = inboxAs("13800000001");
		phone.exec("back");
		// The broadcast carries content and a description, plus a scheme inside a JSON extra; the
		// notification command then prints what was posted.
		String mi = phone.exec("broadcast com.xiaomi.mipush.RECEIVE_MESSAGE content=你有新的私信 description=私信提醒 nortarex={\"scheme\":\"nortarex://push_msg_list\"}")
				+ phone.exec("notification");
		assertShows(mi, "notification: 私信提醒 / 你有新的私信");
		// The inbox, which the push_msg_list scheme names, ends up on top.
		assertEquals(InBoxActivity.class, phone.top().getClass());
		phone.exec("back");
		phone.exec("broadcast cn.jpush.android.intent.NOTIFICATION_OPENED cn.jpush.android.EXTRA={\"scheme\":\"nortarex://push_msg_list\"}");
		assertEquals(InBoxActivity.class, phone.top().getClass());
		// a push without a scheme opens the app
		phone.exec("broadcast cn.jpush.android.intent.NOTIFICATION_OPENED cn.jpush.android.EXTRA=none");
		assertEquals(MainActivity.class, phone.top().getClass());
	}

	@Test
	public void pushedOrderMessageOpensTheOrderAndThePushIdIsBound() throws Exception {
		Device phone = inboxAs("13800000001");
		// Opens the push dialog directly with a message id, a title and the content, using the
		// extra names as the activity reads them.
		phone.exec("start JpushShowActivity mid=900001 notityTitle=订单提醒 notifyContent=您的订单明天出发");
		assertShows(phone.exec("screen"), "jpush_context TextView \"您的订单明天出发\"");
		phone.exec("tap jpush_ok");
		// Confirming the dialog opens the order info screen.
		assertEquals(OrderInfoAct.class, phone.top().getClass());
		// Starts the bind service on its own, with no flags and start id 1.
		BindRegService service = Robolectric.buildService(BindRegService.class).create().startCommand(0, 1).get();
		// Polls for up to 50 rounds, each a 20 ms sleep plus a 100 ms device wait, until the
		// service stops itself, so its background work can finish before the check.
		for (int i = 0; i < 50 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(20);
			phone.exec("wait 100");
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
		// The push-id error text must not have appeared.
		assertFalse(phone.exec("screen").contains("推送服务id异常"));
	}

	@Test
	public void chatMessageListsItsConversationByNameAndOpensIt() {
		Device phone = inboxAs("13800000001");
		phone.exec("back");
		phone.exec("start com.nortarex.travel.activity.user.InBoxMsgFragment");
		// The message fragment starts empty, so the name that follows can only come from the
		// incoming chat.
		assertShows(phone.exec("screen"), "like_tip TextView \"暂时没有信息哦！\"");
		// A chat message from user 10002 arrives as a broadcast; the list then names the sender
		// instead of showing the id.
		phone.exec("broadcast easemob.receive from=10002 body=明天见");
		assertShows(phone.exec("screen"), "name TextView \"小红\"");
		phone.exec("tap 小红");
		assertEquals(ChatActivity.class, phone.top().getClass());
		assertShows(phone.exec("screen"), "title_tv_title TextView \"小红\"", "chat_text TextView \"明天见\"");
		// Removes the conversation from the shared chat manager so that later tests start with an
		// empty message list.
		EMChatManager.getInstance().deleteConversation("10002", false);
	}

	/** Whether the first row's box of that id shows as ticked. */
	private static boolean ticked(Device phone, String box) {
		// Compares the resource that the first matching view's background was created from with
		// the ticked drawable.
		return shadowOf(phone.find(box).getBackground()).getCreatedFromResId() == R.drawable.auth_follow_cb_chd;
	}

	@Test
	public void leaderSignInIsSavedAndShownAgainOnReopening() {
		Device phone = inboxAs("13900000001");
		phone.exec("back");
		phone.exec("start com.nortarex.travel.activity.user.InBoxOrderFragment");
		assertShows(phone.exec("screen"), "activieorder_desc TextView \"胡同骑行与四合院午餐\"", "activieorder_states TextView \"进行中\"");
		phone.exec("tap 查看工单");
		// The work order shows the head count split by gender, and each joiner's name and gender.
		assertShows(phone.exec("screen"), "people_num TextView \"报名人数共（2名)  男（1名)  女（1名)\"", "joiner_name TextView \"小红\"",
				"jonier_gender TextView \"女\"");
		phone.exec("tap check_register");
		// Nothing is ticked before the leader signs anyone in.
		assertFalse(ticked(phone, "signin_checked"));
		phone.exec("tap signin_checked");
		// Leaves through the screen's own back control; reopening below shows the tick was kept.
		phone.exec("tap back");
		assertEquals(WorkOrderDetailActivity.class, phone.top().getClass());
		phone.exec("back");
		phone.exec("tap 查看工单");
		phone.exec("tap check_register");
		assertTrue(ticked(phone, "signin_checked"));
		// Only the sign-in box is ticked, and the no-arrival box stays clear.
		assertFalse(ticked(phone, "noarrive_checked"));
	}

	@Test
	public void leaderAnswersLettersThroughTheDriverMethods() {
		Device phone = inboxAs("13900000001");
		phone.exec("back");
		assertEquals(MainActivity.class, phone.top().getClass());
		phone.exec("start com.nortarex.travel.activity.user.InBoxActivity is_leader=true");
		String list = phone.exec("screen");
		assertShows(list, "title TextView \"私信\"", "playUserName TextView \"小明\"");
		// With is_leader, the inbox is a single letters list titled 私信, without the tab buttons
		// members get.
		assertFalse(list, list.contains("tab_rb_a"));
		phone.exec("tap 小明");
		phone.exec("type et_sendmessage 八点半在银锭桥集合");
		String sent = after(phone, "tap btn_send");
		assertShows(sent, "toast: 信息已发送", "msg_content TextView \"八点半在银锭桥集合\"");
	}
}
