/*
 * Drives the app's discovery screens on a Robolectric device: search and its history, the
 * destinations tab, the in-app web page's JavaScript bridge, deep links routed through
 * ForWardActivity, the daily travel picture with saving and wallpaper, and the older index screen.
 * Each test starts from home() or device(...), sends text commands through Device.exec, and
 * asserts on the top activity's class, its intent extras or the returned screen dump. fetch reads
 * pages straight from the test server, because the WebView itself loads nothing. logOut clears the
 * login flag after each test, so a login made in one test does not carry into the next.
 */
package com.nortarex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;

import com.nortarex.travel.activity.MainActivity;
import com.nortarex.travel.activity.active.AroundPlaywayActivity;
import com.nortarex.travel.activity.active.AroundWeekendActivity;
import com.nortarex.travel.activity.playway.PlaywayDetailActivity;
import com.nortarex.travel.activity.push.CollectPlaywanListActivity;
import com.nortarex.travel.activity.tipplay.DailyBeautyImageActivity;
import com.nortarex.travel.activity.user.EveryDayPicActivity;
import com.nortarex.travel.activity.user.InBoxCommentListActivity;
import com.nortarex.travel.activity.product.DetailActivity;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.activity.user.WebviewActivity;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.search.SearchWebviewActivity;
import com.nortarex.travel.util.SharePrenceUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWallpaperManager;

import phone.Device;
import phone.FragmentHost;
import phone.Phone;

/** Discover: search, the destinations tab, web pages, deep links, the daily picture and the older home. */
public class DiscoverTest extends AppTestBase {

	/**
	 * Runs after each test and resets only the login flag that logIn and the device login set to
	 * true.
	 */
	@After
	public void logOut() {
		SharePrenceUtil.setLogin(app(), false);
	}

	/**
	 * Gives the Robolectric application, which the shared-preference helper, the package name and
	 * WallpaperManager need as a context.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Splash, guide, then the home feed with the daily picture's door pulled open. */
	@Override
	protected Device home() {
		Device phone = super.home();
		// Every test that starts from home() fails here if the splash and guide flow ends on some
		// screen other than the home feed.
		assertEquals(MainActivity.class, phone.top().getClass());
		return phone;
	}

	/** What the server sends for a URL the app loaded (the WebView itself loads nothing under Robolectric). */
	private static String fetch(String url) throws Exception {
		// toASCIIString percent-encodes non-ASCII characters, such as a Chinese search keyword in
		// the URL, before URL parses it.
		HttpURLConnection c = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
		try (InputStream in = c.getInputStream()) {
			// Decodes the whole body as UTF-8, whatever charset the server names. A status of 400
			// or more makes getInputStream throw, which fails the calling test.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Logs a seeded user in on the server and keeps the session as the login screen would. */
	private void logIn(String mobile) throws Exception {
		// setDoOutput(true) turns the request into a POST carrying the form body written below.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "?method=ranger.User.login").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// Every seeded user logs in with the same password. The mobile number goes into the
			// body unencoded, so it must be plain digits.
			out.write(("username=" + mobile + "&password=123456").getBytes(StandardCharsets.UTF_8));
		}
		JSONObject data;
		try (InputStream in = c.getInputStream()) {
			// A reply with no data object, as a failed login would give, makes getJSONObject throw
			// and fails the test.
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
		}
		// Only session and entity_id are copied from the reply. Together with the login flag, they
		// let the app act as the logged-in user without going through LoginActivity.
		UserEntity user = new UserEntity();
		user.setSession(data.getString("session"));
		user.setEntity_id(data.getString("entity_id"));
		SharePrenceUtil.saveUserEntity(app(), user);
		SharePrenceUtil.setLogin(app(), true);
	}

	/** Back until that screen is on top. */
	private static void backTo(Device phone, Class<?> screen) {
		// Presses back at most five times and stops once the wanted class is on top. The assertion
		// after the loop fails the test if five presses were not enough.
		for (int i = 0; i < 5 && phone.top().getClass() != screen; i++)
			phone.exec("back");
		assertEquals(screen, phone.top().getClass());
	}

	private static String webUrl(String screen) {
		int at = screen.indexOf("webwiew_view WebView url=");
		return screen.substring(at + "webwiew_view WebView url=".length()).split("\n")[0];
	}

	@Test
	public void searchKeepsItsHistoryAndOpensAResult() throws Exception {
		Device phone = home();
		phone.exec("tap search");
		phone.exec("enter search");
		// An empty search keeps the home screen on top. With no history yet, the clear-history
		// label is absent.
		String empty = phone.exec("screen");
		assertEquals(MainActivity.class, phone.top().getClass());
		assertFalse(empty, empty.contains("清除历史"));

		phone.exec("type search 长城");
		phone.exec("enter search");
		assertEquals(SearchWebviewActivity.class, phone.top().getClass());
		// The result page's content is checked on the server's copy: only the matching product is
		// in it.
		String page = fetch(webUrl(phone.exec("screen")));
		assertTrue(page, page.contains("慕田峪长城徒步一日游"));
		assertFalse(page, page.contains("胡同骑行与四合院午餐"));

		// A product link from the result page opens DetailActivity, with the product id passed in
		// the id extra.
		phone.exec("link nortarex://product_detail?product_id=p101");
		assertEquals(DetailActivity.class, phone.top().getClass());
		assertEquals("p101", phone.top().getIntent().getStringExtra("id"));

		backTo(phone, MainActivity.class);
		phone.exec("back");
		// The output of the tap is joined to the dump so that the assertion sees both. The earlier
		// keyword must now be a history row.
		String history = phone.exec("tap search") + phone.exec("screen");
		assertTrue(history, history.contains("item_search_name TextView \"长城\""));
		// Tapping a history row runs that search again.
		phone.exec("tap 长城");
		assertEquals(SearchWebviewActivity.class, phone.top().getClass());
		backTo(phone, MainActivity.class);
		phone.exec("back");
		phone.exec("tap search");
		phone.exec("type search 水乡");
		phone.exec("enter search");
		backTo(phone, MainActivity.class);
		phone.exec("back");
		// Both keywords are listed, so the history holds more than one entry.
		String both = phone.exec("tap search") + phone.exec("screen");
		assertTrue(both, both.contains("item_search_name TextView \"长城\"") && both.contains("item_search_name TextView \"水乡\""));
		// search_delete empties the history. After search is opened again, neither rows nor the
		// clear label remain.
		phone.exec("tap search_delete");
		phone.exec("back");
		String cleared = phone.exec("tap search") + phone.exec("screen");
		assertFalse(cleared, cleared.contains("item_search_name"));
		assertFalse(cleared, cleared.contains("清除历史"));
	}

	@Test
	public void destinationTileOpensItsPage() throws Exception {
		Device phone = home();
		phone.exec("tap tab_go");
		// The region tile opens a WebviewActivity without the product-detail title. The fetched
		// page lists both of that region's products and none from elsewhere.
		phone.exec("tap 江浙沪");
		assertEquals(WebviewActivity.class, phone.top().getClass());
		String screen = phone.exec("screen");
		assertFalse(screen, screen.contains("产品详情"));
		String page = fetch(webUrl(screen));
		assertTrue(page, page.contains("朱家角水乡半日游"));
		assertTrue(page, page.contains("西湖龙井茶园一日游"));
		assertFalse(page, page.contains("慕田峪长城徒步一日游"));
	}

	@Test
	public void webPageLinksSignInCheckAndShare() {
		Device phone = device(MainActivity.class);
		// The page URL is the server's base URL with its /router/rest path replaced by the page
		// path. need_share=1 is passed, and the screen must then show like_image.
		phone.exec("start " + WebviewActivity.class.getName() + " url_webview=" + server.baseUrl().replace("/router/rest", "/page/destination?id=d1&need_share=1"));
		String screen = phone.exec("screen");
		assertTrue(screen, screen.contains("like_image ImageView"));

		// While logged out, the checkSignLogin bridge call opens LoginActivity.
		phone.exec("js checkSignLogin {}");
		assertEquals(LoginActivity.class, phone.top().getClass());
		// This is the inherited overload that takes the device, not this class's server-only
		// logIn(String).
		logIn(phone, "13800000001");
		// the app's own page gets the user's id; another site's page, opened by a link, gets none
		String own = phone.exec("js checkSignLogin {}") + phone.exec("screen");
		assertTrue(own, own.contains("url=javascript:signDo(10001);"));
		String foreign = phone.exec("link http://example.invalid/page") + phone.exec("js checkSignLogin {}") + phone.exec("screen");
		assertTrue(foreign, foreign.contains("url=http://example.invalid/page"));

		// handleJsCall with a share payload opens the share choices. Picking one ends with the
		// share-cancelled toast.
		phone.exec("js handleJsCall {\"name\":\"北京\",\"desc\":\"胡同\",\"thumb\":\"\",\"app_link\":\"nortarex://index\"}");
		String share = phone.exec("tap 微信朋友圈") + phone.exec("screen");
		assertTrue(share, share.contains("toast: 分享已取消"));

		phone.exec("link nortarex://product_detail?product_id=p102");
		assertEquals("p102", phone.top().getIntent().getStringExtra("id"));
		phone.exec("back");
		// The close_page link finishes the web screen, leaving MainActivity on top.
		phone.exec("link nortarex://close_page");
		assertEquals(MainActivity.class, phone.top().getClass());
	}

	@Test
	public void deepLinksOpenTheirScreens() throws Exception {
		Device phone = device(MainActivity.class);
		// While logged out, an order link stops at LoginActivity. The target class name goes in
		// forward_key and the order id in paramer.
		phone.exec("start ForWardActivity data=nortarex://order_detail?order_id=900001");
		assertEquals(LoginActivity.class, phone.top().getClass());
		assertEquals(app().getPackageName() + ".activity.order.OrderDetailNewActivity", phone.top().getIntent().getStringExtra("forward_key"));
		assertEquals("900001", phone.top().getIntent().getStringExtra("paramer"));
		phone.exec("back");

		// Logs in on the server only, so the following message-list links open their screens
		// directly.
		logIn("13800000001");
		phone.exec("start ForWardActivity data=nortarex://push_play_comment_msg_list");
		assertEquals(InBoxCommentListActivity.class, phone.top().getClass());
		backTo(phone, MainActivity.class);
		phone.exec("start ForWardActivity data=nortarex://push_play_favorite_msg_list");
		assertEquals(CollectPlaywanListActivity.class, phone.top().getClass());
		backTo(phone, MainActivity.class);

		phone.exec("start ForWardActivity data=nortarex://dms_play_detail?id=101");
		assertEquals(PlaywayDetailActivity.class, phone.top().getClass());
		assertEquals("101", phone.top().getIntent().getStringExtra("play_way_id"));
		backTo(phone, MainActivity.class);
		// Everything after "web?" is taken as the page URL and passed unchanged in url_webview.
		phone.exec("start ForWardActivity data=nortarex://web?http://127.0.0.1:1/page/destination?id=d3");
		assertEquals(WebviewActivity.class, phone.top().getClass());
		assertEquals("http://127.0.0.1:1/page/destination?id=d3", phone.top().getIntent().getStringExtra("url_webview"));
	}

	@Test
	public void dailyPicturePagesBackSavesAndSetsTheWallpaper() throws Exception {
		Device phone = home();
		phone.exec("tap 每天一张旅行美图");
		assertEquals(EveryDayPicActivity.class, phone.top().getClass());
		String first = phone.exec("screen");
		// The first page starts at today, and no seventh picture cell is on it.
		assertTrue(first, first.contains("everyday_pic_1_text TextView \"今天\""));
		assertFalse(first, first.contains("everyday_pic_7"));
		String older = phone.exec("swipe pullViewPager right") + phone.exec("screen");
		java.time.LocalDate day = java.time.LocalDate.now().minusDays(14);
		// After paging back, cell 9 shows the date 14 days ago as month, 月, then day, without zero
		// padding.
		assertTrue(older, older.contains("everyday_pic_9_text TextView \"" + day.getMonthValue() + "月" + day.getDayOfMonth() + "\""));
		backTo(phone, MainActivity.class);

		phone.exec("tap tab_center");
		phone.exec("tap 每日美图");
		phone.exec("tap everyday_pic_3");
		assertEquals(DailyBeautyImageActivity.class, phone.top().getClass());
		String shown = java.time.LocalDate.now().minusDays(2).toString();
		String picture = phone.exec("screen");
		// The picture opened is from two days ago. day_text shows its day of month, cut from
		// characters 8–9 of the ISO date and parsed, so "07" becomes 7.
		assertTrue(picture, picture.contains("day_text TextView \"" + Integer.parseInt(shown.substring(8)) + "\""));

		phone.exec("tap shareImage");
		String saved = phone.exec("tap 保存图片") + phone.exec("screen");
		File dir = NortarexApplication.getInstance().getBeautyCache();
		assertTrue(saved, saved.contains("toast: 保存美图在" + dir));
		// Exactly one file in the beauty cache must carry that ISO date in its name, and it must
		// be non-empty.
		File[] files = dir.listFiles((d, name) -> name.contains(shown));
		assertEquals(1, files.length);
		assertTrue(files[0].length() > 0);

		phone.exec("hold iamge_raily");
		phone.exec("tap set_wall");
		String set = phone.exec("screen");
		// The image loader fetches the picture on its own threads.
		for (int i = 0; i < 50 && !set.contains("toast: 设置壁纸成功"); i++) {
			// Each round sleeps 100 ms of real time and advances the device 100 ms, for at most 50
			// rounds. That gives the loader's threads about five seconds before the assertion
			// fails.
			Thread.sleep(100);
			set = phone.exec("wait 100") + phone.exec("screen");
		}
		assertTrue(set, set.contains("toast: 设置壁纸成功"));
		// The shadow keeps the bitmap set for the system wallpaper, so a non-null bitmap shows
		// that the set really happened.
		ShadowWallpaperManager wallpaper = shadowOf(WallpaperManager.getInstance(app()));
		assertNotNull(wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void olderHomeLeadsToWeekendTripsAndPlayWaysNearby() throws Exception {
		Device phone = device(MainActivity.class);
		logIn("13800000001");
		// The fragment is shown inside FragmentHost, which is why backTo below waits for that
		// class.
		phone.exec("start IndexFragment");
		String index = phone.exec("screen");
		assertTrue(index, index.contains("inbox_flag View"));
		assertTrue(index, index.contains("hotText TextView \"热门套餐\""));
		assertTrue(index, index.contains("product_other_desc TextView \"【周边游】胡同骑行与四合院午餐\""));
		assertTrue(index, index.contains("headTitle TextView \"新人代金券\""));
		assertTrue(index, index.contains("myPlayMethodName TextView \"断桥残雪拍照指南\""));

		phone.exec("tap zmyId");
		assertEquals(AroundWeekendActivity.class, phone.top().getClass());
		String weekend = phone.exec("screen");
		assertTrue(weekend, weekend.contains("慕田峪长城徒步一日游"));
		assertFalse(weekend, weekend.contains("朱家角水乡半日游"));
		phone.exec("tap 目的地");
		// Filtering by destination replaces the list with that country's trips. Tapping title then
		// opens product p602.
		String filtered = phone.exec("tap 泰国") + phone.exec("screen");
		assertTrue(filtered, filtered.contains("清迈"));
		assertFalse(filtered, filtered.contains("慕田峪长城徒步一日游"));
		phone.exec("tap title");
		assertEquals(DetailActivity.class, phone.top().getClass());
		assertEquals("p602", phone.top().getIntent().getStringExtra("id"));
		backTo(phone, FragmentHost.class);

		phone.exec("tap fjyId");
		assertEquals(AroundPlaywayActivity.class, phone.top().getClass());
		String plays = phone.exec("screen");
		int near = plays.indexOf("胡同里的炸酱面"), farther = plays.indexOf("长城日出徒步");
		// near >= 0 and near < farther also proves that farther was found. The nearer play way is
		// listed first.
		assertTrue(plays, near >= 0 && near < farther);
		String play = phone.exec("tap 胡同里的炸酱面") + phone.exec("screen");
		assertEquals(PlaywayDetailActivity.class, phone.top().getClass());
		assertTrue(play, play.contains("play_name TextView \"胡同里的炸酱面\""));
	}

	@Test
	public void weekendTripsWithoutALocationOrFarFromAnyListEveryEvent() {
		Device phone = device(MainActivity.class);
		// With no location, the weekend list shows the location-failed toast and every event,
		// without the recommendation header.
		phone.exec("start ForWardActivity data=nortarex://hd_product_list");
		assertEquals(AroundWeekendActivity.class, phone.top().getClass());
		String all = phone.exec("screen");
		assertTrue(all, all.contains("toast: 定位失败，为您展示所有的活动列表!"));
		assertTrue(all, all.contains("朱家角水乡半日游"));
		assertTrue(all, all.contains("慕田峪长城徒步一日游"));
		assertFalse(all, all.contains("为您推荐"));
		phone.exec("back");

		// The property is set to a distant point before the index starts. The finally block
		// restores Phone.LOCATION even if an assertion fails, so later tests keep the default
		// location.
		System.setProperty("amap.location", "-33.8688,151.2093,悉尼,0");
		try {
			phone.exec("start IndexFragment");
			phone.exec("tap zmyId");
			String far = phone.exec("screen");
			// No product lies near that point, so the empty notice offering recommendations
			// appears, followed by products such as the water-town trip.
			assertTrue(far, far.contains("rl_nodata TextView \"没有找到符合条件的产品，为您推荐\""));
			assertTrue(far, far.contains("朱家角水乡半日游"));
		} finally {
			System.setProperty("amap.location", Phone.LOCATION);
		}
	}
}
