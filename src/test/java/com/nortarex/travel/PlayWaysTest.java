package com.nortarex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortarex.travel.activity.playway.PlaywayDetailActivity;
import com.nortarex.travel.activity.playway.PlaywayStoryListActivity;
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

/** Play ways: browse and filter, one play way with its comments and likes, publish with photos, drafts, my play ways. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class PlayWaysTest {

	private static final String PKG = "com.nortarex.travel.activity.playway.";

	private static BackendServer server;

	@BeforeClass
	public static void startServer() {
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

	private static void assertShows(String screen, String... texts) {
		for (String t : texts)
			assertTrue(t + " in\n" + screen, screen.contains(t));
	}

	@Test
	public void feedFiltersByDestinationAndStoryListsItsPlayWays() {
		Device phone = new Device(com.nortarex.travel.activity.WelActivity.class);
		String feed = phone.exec("start " + PKG + "PlayWayFrgment") + phone.exec("screen");
		assertShows(feed, "title_tv_title TextView \"精彩玩法\"", "name_play TextView \"亚龙湾亲子赶海\"", "text_location TextView \"三亚\"");
		phone.exec("tap title_tv_rigth");
		phone.exec("tap 浙江");
		phone.exec("tap 乌镇");
		phone.exec("tap title_tv_rigth");
		String result = phone.exec("screen");
		assertShows(result, "content TextView \"乌镇夜游\"");
		assertFalse(result, result.contains("断桥残雪拍照指南"));
		phone.exec("start com.nortarex.travel.activity.ForWardActivity data=nortarex://play_story_ad?play_ad_tag=winter");
		assertEquals(PlaywayStoryListActivity.class, phone.top().getClass());
		assertShows(phone.exec("screen"), "title_tv_title TextView \"冬季玩法精选\"", "content TextView \"断桥残雪拍照指南\"", "content TextView \"长城日出徒步\"");
		phone.exec("tap 长城日出徒步");
		assertEquals(PlaywayDetailActivity.class, phone.top().getClass());
	}
}
