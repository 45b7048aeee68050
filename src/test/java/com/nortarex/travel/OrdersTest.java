package com.nortarex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortarex.travel.activity.order.TravelSelectActivity;
import com.nortarex.travel.activity.product.DetailActivity;
import com.nortarex.travel.config.Constant;

import java.time.LocalDate;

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

/** Booking and paying: date and package, the order form, payment (unpaid), order list, review, coupons and funds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class OrdersTest {

	private static final String APP = "com.nortarex.travel.activity.";

	private static BackendServer server;

	@BeforeClass
	public static void startServer() {
		server = BackendServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAtServer() {
		Constant.BASE_URL = server.baseUrl();
	}

	/** The calendar cell of a date: day of month and adult price. */
	private static String cell(LocalDate d, int price) {
		return "\"" + d.getDayOfMonth() + " ¥" + price + "\"";
	}

	/** From a product's book button through the login it asks for to the trip choice. */
	private Device book(String productId) {
		Device phone = new Device(DetailActivity.class);
		phone.exec("start " + APP + "product.DetailActivity id=" + productId);
		phone.exec("tap nextBtn");
		phone.exec("type login_username 13800000001");
		phone.exec("type login_pass 123456");
		phone.exec("tap login_btn");
		assertEquals(TravelSelectActivity.class, phone.top().getClass());
		return phone;
	}

	@Test
	public void choosingDatePeopleAndAddOnsAsksTheServerForTheTotal() {
		Device phone = book("p102");
		String first = phone.exec("screen");
		assertTrue(first, first.contains("total_price TextView \"¥198\""));
		LocalDate day = LocalDate.now().plusDays(2);
		phone.exec("tap " + cell(day, 198));
		phone.exec("tap add_adult_button");
		phone.exec("tap add_child_num");
		phone.exec("tap add_button");
		String screen = phone.exec("screen");
		// 2 × 198 + 120 + 10
		assertTrue(screen, screen.contains("total_price TextView \"¥526\""));
		assertTrue(screen, screen.contains("num_pro_text TextView \"1\""));
	}
}
