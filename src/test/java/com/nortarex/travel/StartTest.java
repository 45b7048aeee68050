package com.nortarex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortarex.travel.activity.MainActivity;
import com.nortarex.travel.activity.NavigationActivity;
import com.nortarex.travel.activity.WelActivity;
import com.nortarex.travel.config.Constant;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Device;
import phone.Phone;
import server.BackendServer;

/** The start: splash, first-run guide, main window with the home feed from the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class StartTest {

	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendServer.start(0);
		System.setProperty("amap.location", Phone.LOCATION);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAtServer() {
		Constant.BASE_URL = server.baseUrl();
	}

	@Test
	public void splashLeadsThroughGuideToHomeFeed() {
		Device phone = new Device(WelActivity.class);
		phone.exec("wait 4000");
		assertEquals(NavigationActivity.class, phone.top().getClass());
		phone.exec("tap nav_enter");
		assertEquals(MainActivity.class, phone.top().getClass());
		String screen = phone.exec("screen");
		assertTrue(screen, screen.contains("indexListView"));
		assertTrue(screen, screen.contains("row 0:"));
		assertTrue(screen, screen.contains("上海市"));
	}
}
