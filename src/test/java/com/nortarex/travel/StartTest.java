/*
 * Drives the app through a Device from the splash and checks which activity is on top and what
 * text the "screen" dump holds. Each test starts from one of the base class's helpers (splash,
 * firstRun, home) and then taps views by id or by their visible text. Two tests set
 * Constant.BASE_URL to NO_SERVER before the splash starts, so backend calls fail and the offline
 * behaviour shows.
 */
package com.nortarex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.nortarex.travel.activity.MainActivity;
import com.nortarex.travel.activity.NavigationActivity;
import com.nortarex.travel.activity.SelectCityActivity;
import com.nortarex.travel.activity.product.DetailActivity;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.config.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import phone.Device;

/** The start: splash, first-run guide, main window with its tabs and the home feed from the backend. */
public class StartTest extends AppTestBase {

	/** Nothing listens there: the backend is out of reach. */
	private static final String NO_SERVER = "http://127.0.0.1:1/router/rest";

	/** First run: splash, then the guide, then the main window with the home feed. */
	@Override
	protected Device firstRun() {
		// splash() must land on the guide here; it does so only when no earlier run in the same
		// test has already passed the guide.
		Device phone = splash();
		assertEquals(NavigationActivity.class, phone.top().getClass());
		phone.exec("tap nav_enter");
		assertEquals(MainActivity.class, phone.top().getClass());
		return phone;
	}

	@Test
	public void splashLeadsThroughGuideToHomeFeed() {
		String screen = firstRun().exec("screen");
		// The dump lists each view as id, class and quoted text, so matching the whole triple ties
		// the text to the view that must show it.
		assertTrue(screen, screen.contains("address_main TextView \"北京市\""));
		assertTrue(screen, screen.contains("name_product TextView \"慕田峪长城徒步一日游\""));
		assertTrue(screen, screen.contains("title TextView \"精选线路\""));
		assertTrue(screen, screen.contains("name TextView \"江浙沪\""));
	}

	@Test
	public void choosingACityReloadsTheHomeFeedForIt() {
		Device phone = home();
		phone.exec("tap address_main");
		// the list's title row picks no city
		String header = phone.exec("tap 热门城市");
		// A reply containing "error:" means the tap was refused; the next assert checks that the
		// city list is still on top.
		assertFalse(header, header.contains("error:"));
		assertEquals(SelectCityActivity.class, phone.top().getClass());
		phone.exec("tap 杭州");
		String screen = phone.exec("screen");
		assertTrue(screen, screen.contains("address_main TextView \"杭州\""));
		assertTrue(screen, screen.contains("name_product TextView \"西湖龙井茶园一日游\""));
		// The old city's product must be gone, so the feed is replaced rather than added to.
		assertFalse(screen, screen.contains("慕田峪长城徒步一日游"));
	}

	@Test
	public void homeRowOpensItsTarget() {
		Device phone = home();
		phone.exec("tap 慕田峪长城徒步一日游");
		assertEquals(DetailActivity.class, phone.top().getClass());
	}

	@Test
	public void laterRunsSkipTheGuideAndRedrawTheSavedHomeWhenOffline() {
		// The first run passes the guide; the second splash then goes straight to the main window
		// and redraws the home saved by the first run, while a toast reports the failed request.
		firstRun();
		Constant.BASE_URL = NO_SERVER;
		Device phone = splash();
		assertEquals(MainActivity.class, phone.top().getClass());
		String screen = phone.exec("screen");
		assertTrue(screen, screen.contains("name_product TextView \"慕田峪长城徒步一日游\""));
		assertTrue(screen, screen.contains("toast: 请求失败，请稍后重试"));
	}

	@Test
	public void splashForwardsWhenTheBackendIsOutOfReach() {
		// With no earlier run and no backend, the splash still moves on to the guide.
		Constant.BASE_URL = NO_SERVER;
		Device phone = splash();
		assertEquals(NavigationActivity.class, phone.top().getClass());
	}

	@Test
	public void tabsSwitchAndJourneyAsksForLogin() {
		Device phone = firstRun();
		// Joining the tap's reply with the screen puts both into the failure message.
		String go = phone.exec("tap tab_go") + phone.exec("screen");
		assertTrue(go, go.contains("title TextView \"江浙沪\""));
		String center = phone.exec("tap tab_center") + phone.exec("screen");
		assertTrue(center, center.contains("main_menu_text TextView \"常用旅客管理\""));
		phone.exec("tap tab_journey");
		assertEquals(LoginActivity.class, phone.top().getClass());
		// Backing out of the login returns to the main window instead of leaving the app.
		phone.exec("back");
		assertEquals(MainActivity.class, phone.top().getClass());
	}

	@Test
	public void olderVersionGetsTheUpdateDialog() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric's shadow package manager lowers the installed version name before the app
		// starts, so the update check finds 1.0 newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		String screen = firstRun().exec("screen");
		assertTrue(screen, screen.contains("dialog:"));
		assertTrue(screen, screen.contains("发现新版本 1.0"));
	}

	@Test
	public void backTwiceLeavesTheApp() {
		Device phone = home();
		String first = phone.exec("back") + phone.exec("screen");
		assertTrue(first, first.contains("toast: 再按一次退出程序"));
		// The second back, after the toast, finishes the main window and leaves no activity on
		// top.
		phone.exec("back");
		assertNull(phone.top());
	}
}
