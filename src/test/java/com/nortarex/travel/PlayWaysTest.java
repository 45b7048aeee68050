/*
 * Drives the play-way screens through the scripted Device: the feed and its destination filter, a
 * story list opened by deep link, one play way's pictures, comments and likes, publishing with
 * photos, drafts kept when the backend cannot be reached, and the user's own list. Logging in
 * happens when the app asks for it, in the middle of a flow, so each test also checks that the app
 * takes up the interrupted action afterwards. keepAsDraft points Constant.BASE_URL at a port where
 * nothing listens to make one publish fail, then sets it back to the test server for the steps
 * that follow.
 */
package com.nortarex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nortarex.travel.activity.playway.AddCommentActivity;
import com.nortarex.travel.activity.playway.MethodListActivity;
import com.nortarex.travel.activity.playway.PlayIssueActivity;
import com.nortarex.travel.activity.playway.PlaywayDetailActivity;
import com.nortarex.travel.activity.playway.PlaywayImageActivity;
import com.nortarex.travel.activity.playway.PlaywayStoryListActivity;
import com.nortarex.travel.config.Constant;

import org.junit.Test;

import phone.Device;

/** Play ways: browse and filter, one play way with its comments and likes, publish with photos, drafts, my play ways. */
public class PlayWaysTest extends AppTestBase {

	/**
	 * Prefix for starting play-way activities by class name.
	 */
	private static final String PKG = "com.nortarex.travel.activity.playway.";

	/** Nothing listens there: the backend is out of reach. */
	private static final String NO_SERVER = "http://127.0.0.1:1/router/rest";

	/**
	 * Checks every text in turn and fails on the first missing one, with the whole screen in the
	 * message.
	 */
	private static void assertShows(String screen, String... texts) {
		for (String t : texts)
			assertTrue(t + " in\n" + screen, screen.contains(t));
	}

	/** Logs in on the login screen that is shown. */
	private static void logIn(Device phone) {
		// Always the first test user.
		logIn(phone, "13800000001");
	}

	@Test
	public void feedFiltersByDestinationAndStoryListsItsPlayWays() {
		Device phone = firstRun();
		// The feed, PlayWayFrgment, is started as an activity.
		String feed = phone.exec("start " + PKG + "PlayWayFrgment") + phone.exec("screen");
		assertShows(feed, "title_tv_title TextView \"精彩玩法\"", "name_play TextView \"亚龙湾亲子赶海\"", "text_location TextView \"三亚\"");
		// The right title button opens the destination picker; a province, then a city, and the
		// same button confirms.
		phone.exec("tap title_tv_rigth");
		phone.exec("tap 浙江");
		phone.exec("tap 乌镇");
		phone.exec("tap title_tv_rigth");
		String result = phone.exec("screen");
		assertShows(result, "content TextView \"乌镇夜游\"");
		// A play way from another city drops out once the chosen city is applied.
		assertFalse(result, result.contains("断桥残雪拍照指南"));
		// A deep link through ForWardActivity with the winter tag opens the story list for that
		// tag.
		phone.exec("start com.nortarex.travel.activity.ForWardActivity data=nortarex://play_story_ad?play_ad_tag=winter");
		assertEquals(PlaywayStoryListActivity.class, phone.top().getClass());
		assertShows(phone.exec("screen"), "title_tv_title TextView \"冬季玩法精选\"", "content TextView \"断桥残雪拍照指南\"", "content TextView \"长城日出徒步\"");
		// Tapping a story opens its detail.
		phone.exec("tap 长城日出徒步");
		assertEquals(PlaywayDetailActivity.class, phone.top().getClass());
	}

	@Test
	public void detailShowsPicturesAndCommentsAndTakesACommentAfterLogin() {
		Device phone = firstRun();
		phone.exec("start " + PKG + "PlaywayDetailActivity play_way_id=103");
		assertShows(phone.exec("screen"), "play_name TextView \"断桥残雪拍照指南\"", "address_text TextView \"杭州 | 西湖断桥\"", "theme_text TextView \"摄影 \"");
		// Tapping the picture opens the viewer, titled 1/2 for this play way's two pictures.
		phone.exec("tap product_img");
		assertShows(phone.exec("screen"), "title_tv_title TextView \"1/2\"");
		phone.exec("back");
		// Writing a comment while logged out asks for login, then goes on to the comment screen.
		phone.exec("tap write_comment");
		logIn(phone);
		assertEquals(AddCommentActivity.class, phone.top().getClass());
		// Sending an empty comment is refused with a toast.
		phone.exec("tap title_tv_rigth");
		assertShows(phone.exec("screen"), "toast: 请输入评论内容！");
		// 输入框的 id 与窗口的 android:id/content 同名，launcher 的 type 找到的是后者
		EditText content = (EditText) phone.top().findViewById(R.id.content);
		content.setText("这里可以代购吗");
		phone.exec("tap title_tv_rigth");
		// A comment with a blocked word is refused.
		assertShows(phone.exec("screen"), "toast: 请删除评论中的敏感词");
		Spanned marked = content.getText();
		// The word is marked in the field by exactly one background-colour span covering just that
		// word.
		BackgroundColorSpan[] spans = marked.getSpans(0, marked.length(), BackgroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals("代购", marked.subSequence(marked.getSpanStart(spans[0]), marked.getSpanEnd(spans[0])).toString());
		content.setText("雪后的断桥真美");
		phone.exec("tap title_tv_rigth");
		// A clean comment is sent and returns to the detail page.
		assertEquals(PlaywayDetailActivity.class, phone.top().getClass());
		phone.exec("start " + PKG + "PlaywayCommentListActivity play_way_id=103");
		// The comment list shows the new comment under the logged-in user's nickname.
		assertShows(phone.exec("screen"), "nick_name TextView \"小明\"", "play_context TextView \"雪后的断桥真美\"");
	}

	/** A like (after logging in) is kept among the user's favourites, unliking removes it, and the owner's inbox tells of the like and of a comment. */
	@Test
	public void likeAndCommentReachTheOwnersInbox() {
		Device phone = home();
		phone.exec("start " + PKG + "PlaywayDetailActivity play_way_id=101");
		// The tap while logged out only leads to login; the like itself is made by the second tap.
		phone.exec("tap like_layout");
		logIn(phone);
		phone.exec("tap like_layout");
		phone.exec("start com.nortarex.travel.activity.user.MyCollectActivity");
		// The favourites' play-way tab lists it with one like.
		String liked = phone.exec("tap 精彩玩法") + phone.exec("screen");
		assertShows(liked, "myPlayMethodName TextView \"长城日出徒步\"", "myPlayMethodLike TextView \"1\"");
		phone.exec("back");
		// A third tap unlikes, and the favourites no longer list it.
		phone.exec("tap like_layout");
		phone.exec("start com.nortarex.travel.activity.user.MyCollectActivity");
		String unliked = phone.exec("tap 精彩玩法") + phone.exec("screen");
		assertFalse(unliked, unliked.contains("长城日出徒步"));
		phone.exec("back");
		phone.exec("tap write_comment");
		// content#1 picks the second view matching content, since the window's own content frame
		// matches first.
		phone.exec("type content#1 日出太美了");
		phone.exec("tap title_tv_rigth");

		phone.exec("start com.nortarex.travel.activity.user.LoginActivity");
		// The second test user owns play way 101, so their inbox receives the notices.
		logIn(phone, "13800000002");
		phone.exec("start com.nortarex.travel.activity.user.InBoxActivity");
		assertShows(phone.exec("tap 玩法评论") + phone.exec("screen"), "日出太美了");
		phone.exec("tap likeLayout");
		// The like notice is still there even though the like was undone.
		assertShows(phone.exec("screen"), "content_text TextView \"收藏了你的玩法\"长城日出徒步\"\"");
	}

	/** From the feed's add button: picks the album's first two pictures and goes on to the publish screen. */
	private static void pickTwoPictures(Device phone) {
		phone.exec("start " + PKG + "PlayWayFrgment");
		// The add button opens the album picker; the finish button counts the pictures picked,
		// here 2.
		phone.exec("tap add_play");
		phone.exec("tap pictake_image#0");
		phone.exec("tap pictake_image#1");
		assertShows(phone.exec("screen"), "pictake_finish TextView \"完成(2)\"");
		phone.exec("tap pictake_finish");
		assertEquals(PlayIssueActivity.class, phone.top().getClass());
	}

	/** Fills in the publish screen: name, content, one theme. */
	private static void describe(Device phone, String name) {
		phone.exec("type playissue_name " + name);
		phone.exec("type playissue_context 清晨去胡同里转一圈");
		// The theme is chosen on its own screen and confirmed with title_tv_rigth, which leaves
		// the form itself unsent.
		phone.exec("tap chooseTheme");
		phone.exec("tap 美食");
		phone.exec("tap title_tv_rigth");
	}

	@Test
	public void publishWithTwoPicturesOneDeletedInTheViewerLogsInOnTheWayAndOpensTheNewPlayWay() {
		Device phone = firstRun();
		pickTwoPictures(phone);
		// 点一张图看大图，删掉它，点标题栏的返回：表单上只剩另一张
		phone.exec("tap addImg#0");
		assertEquals(PlaywayImageActivity.class, phone.top().getClass());
		phone.exec("tap title_tv_rigth");
		phone.exec("tap title_btn_left");
		describe(phone, "胡同早餐地图");
		// 地点页由标题栏的返回带回所选地点（并重新注册表单的登录广播）；两页都没有第二个返回按钮
		phone.exec("tap choosePlace");
		String place = phone.exec("screen");
		phone.exec("tap title_btn_left");
		String form = phone.exec("screen");
		assertFalse(place + form, (place + form).contains("\"返回\""));
		// The place screen brings back its preselected place without any tap.
		assertShows(form, "playissue_choose_theme_name TextView \"美食\"", "playissue_choose_place_name TextView \"南锣鼓巷\"");
		// Publishing while logged out asks for login; once logged in, the publish goes on to the
		// new play way's detail.
		phone.exec("tap title_tv_rigth");
		logIn(phone);
		assertEquals(PlaywayDetailActivity.class, phone.top().getClass());
		String detail = phone.exec("screen");
		assertShows(detail, "play_name TextView \"胡同早餐地图\"", "nick_name TextView \"小明\"", "address_text TextView \"北京 | 南锣鼓巷\"");
		// Only one picture is left after the deletion in the viewer.
		assertEquals(1, ((LinearLayout) phone.find("image_list")).getChildCount());
		phone.exec("start " + PKG + "PlayWayFrgment");
		assertShows(phone.exec("screen"), "name_play TextView \"胡同早餐地图\"");
	}

	/** Publishing while the backend is out of reach keeps the play way as a draft. */
	private void keepAsDraft(Device phone, String name) {
		// Starts from the user's list, where the add button is.
		phone.exec("tap add_play");
		phone.exec("tap pictake_image#0");
		phone.exec("tap pictake_image#1");
		phone.exec("tap pictake_finish");
		describe(phone, name);
		// The backend is switched off only now, after the pictures and form are filled in from the
		// test server, so only the publish fails.
		Constant.BASE_URL = NO_SERVER;
		phone.exec("tap title_tv_rigth");
		assertShows(phone.exec("screen"), "玩法发布失败，您可以在“个人中心>我的玩法”中重新发布。");
		phone.exec("tap 知道啦");
		// Restored straight after the dialog so the following steps reach the test server again.
		Constant.BASE_URL = server.baseUrl();
		// After the failure the app shows the user's own list, where the draft appears.
		assertEquals(MethodListActivity.class, phone.top().getClass());
	}

	@Test
	public void failedPublishIsKeptAsDraftThatUploadsLaterOrIsSwipedAway() {
		Device phone = firstRun();
		phone.exec("start com.nortarex.travel.activity.user.LoginActivity");
		logIn(phone);
		phone.exec("start " + PKG + "MethodListActivity");
		// This list shows no tabLayout.
		assertNull(phone.find("tabLayout"));
		keepAsDraft(phone, "后海骑行");
		assertShows(phone.exec("screen"), "unIssueName TextView \"后海骑行\"");
		// Tapping the draft reopens the form with its saved name and theme; publishing it now
		// succeeds and keeps both pictures.
		phone.exec("tap 后海骑行");
		assertEquals(PlayIssueActivity.class, phone.top().getClass());
		assertShows(phone.exec("screen"), "playissue_name EditText \"后海骑行\"", "playissue_choose_theme_name TextView \"美食\"");
		phone.exec("tap title_tv_rigth");
		assertEquals(PlaywayDetailActivity.class, phone.top().getClass());
		assertEquals(2, ((LinearLayout) phone.find("image_list")).getChildCount());
		phone.exec("back");
		String mine = phone.exec("screen");
		assertShows(mine, "myPlayMethodName TextView \"后海骑行\"");
		// Once published, the play way leaves the drafts.
		assertFalse(mine, mine.contains("unIssueName"));
		keepAsDraft(phone, "鼓楼夜宵");
		// Swiping a draft left reveals a delete action; the draft stays gone when the list is
		// reopened, so it is removed from storage as well.
		phone.exec("swipe 鼓楼夜宵 left");
		phone.exec("tap 删除");
		assertFalse(phone.exec("screen").contains("鼓楼夜宵"));
		phone.exec("start " + PKG + "MethodListActivity");
		assertFalse(phone.exec("screen").contains("鼓楼夜宵"));
	}

	@Test
	public void myPlayWaysDeletesTheSelectedOnes() {
		Device phone = firstRun();
		phone.exec("start com.nortarex.travel.activity.user.LoginActivity");
		logIn(phone, "13800000002");
		phone.exec("start " + PKG + "MethodListActivity");
		assertShows(phone.exec("screen"), "myPlayMethodName TextView \"亚龙湾亲子赶海\"", "myPlayMethodName TextView \"胡同里的炸酱面\"",
				"myPlayMethodName TextView \"长城日出徒步\"");
		// The right title button switches to edit mode and shows done.
		phone.exec("tap title_tv_rigth");
		phone.exec("tap 亚龙湾亲子赶海");
		phone.exec("tap 长城日出徒步");
		// The delete button counts the selection, here 2.
		assertShows(phone.exec("screen"), "title_tv_rigth TextView \"完成\"", "bottomDeleteBtn TextView \"删除(2)\"");
		phone.exec("tap bottomDeleteBtn");
		String left = phone.exec("screen");
		assertShows(left, "toast: 删除成功", "myPlayMethodName TextView \"胡同里的炸酱面\"");
		assertFalse(left, left.contains("长城日出徒步") || left.contains("亚龙湾亲子赶海"));
		phone.exec("back");
		phone.exec("start " + PKG + "PlayWayFrgment");
		String feed = phone.exec("screen");
		// Deleted play ways leave the public feed too.
		assertFalse(feed, feed.contains("亚龙湾亲子赶海"));
	}

	@Test
	public void publishAsksForNameContentAndThemeBeforeSending() {
		Device phone = firstRun();
		pickTwoPictures(phone);
		// The checks come in order, name then content then theme, each in a dialog closed with 知道啦
		// before the next try.
		phone.exec("tap title_tv_rigth");
		assertShows(phone.exec("screen"), "亲，请输入玩法名称");
		phone.exec("tap 知道啦");
		phone.exec("type playissue_name 什刹海滑冰");
		phone.exec("tap title_tv_rigth");
		assertShows(phone.exec("screen"), "亲，请输入内容");
		phone.exec("tap 知道啦");
		phone.exec("type playissue_context 冬天的冰场");
		phone.exec("tap title_tv_rigth");
		assertShows(phone.exec("screen"), "亲，您还没有添加主题");
		phone.exec("tap 知道啦");
		// 标题栏的返回与返回键都先问一句，取消则留下
		phone.exec("tap title_btn_left");
		assertShows(phone.exec("screen"), "如果离开已编辑的内容会丢失，确定要离开么？");
		phone.exec("tap 取消");
		assertEquals(PlayIssueActivity.class, phone.top().getClass());
		// The back key raises the same question, and the form stays behind the dialog.
		phone.exec("back");
		assertShows(phone.exec("screen"), "如果离开已编辑的内容会丢失，确定要离开么？");
		assertEquals(PlayIssueActivity.class, phone.top().getClass());
	}
}
