package com.nortarex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortarex.travel.activity.product.ProductListActivity;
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

/** Products: list and filter, detail, comments, consultation, things to do, favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class ProductsTest {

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

	/** Runs the lines and fails on any error or crash the launcher reports. */
	private static String run(Device phone, String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines)
			out.append(phone.exec(line));
		String s = out.toString();
		assertFalse(s, s.contains("error:") || s.contains("the app crashed") || s.contains("nothing shown matches"));
		return s;
	}

	@Test
	public void productListNarrowsWithTheChosenFilterAndPagesOnPullUp() {
		Device phone = new Device(com.nortarex.travel.activity.ForWardActivity.class);
		run(phone, "start ForWardActivity data=nortarex://product_list");
		assertEquals(ProductListActivity.class, phone.top().getClass());
		String all = run(phone, "screen");
		assertTrue(all, all.contains("慕田峪长城徒步一日游"));
		String more = run(phone, "swipe lv_product_list up", "swipe lv_product_list up", "swipe lv_product_list up", "screen");
		assertTrue(more, more.contains("清迈丛林飞跃"));
		String filtered = run(phone, "tap title_layout", "tap 2-3天", "tap 人文", "tap 北京", "tap title_tv_rigth", "screen");
		assertEquals(ProductListActivity.class, phone.top().getClass());
		assertTrue(filtered, filtered.contains("古北水镇两日游") && filtered.contains("承德避暑山庄三日游"));
		assertFalse(filtered, filtered.contains("慕田峪长城徒步一日游") || filtered.contains("清迈丛林飞跃"));
	}
}
