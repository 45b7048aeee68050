/*
 * Sets up the shared fixture for the Robolectric screen tests. Before each test it starts a new
 * backend and points the app's static base URL and the "amap.location" property at it. Every
 * Device created through device is recorded, and after the test it is closed. The main looper is
 * then drained of outstanding HTTP requests before the backend stops. splash, firstRun and home
 * chain together, each adding one step to the one before.
 */
package com.nortarex.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils_2;
import com.nortarex.travel.activity.WelActivity;
import com.nortarex.travel.config.Constant;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import phone.Device;
import phone.Phone;
import server.BackendServer;

/** What the screen tests share: a fresh backend per test, the phones a test opens (closed after it), the first run and the login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public abstract class AppTestBase {

	/**
	 * This test's backend, replaced before every test.
	 */
	protected BackendServer server;
	private final List<Device> phones = new ArrayList<Device>();

	@Before
	public void startBackend() {
		server = BackendServer.start(0);
		// Constant.BASE_URL is static, so it must be set again for each test's server.
		Constant.BASE_URL = server.baseUrl();
		// DiscoverTest changes this property during a test and then sets this same value back.
		System.setProperty("amap.location", Phone.LOCATION);
	}

	/** Every phone the test opened closes its app, so no screen (nor its EventBus registration) reaches the next test. */
	@After
	public void closePhonesAndBackend() throws InterruptedException {
		for (Device phone : phones)
			phone.close();
		phones.clear();
		// What the app sends as it closes is answered before the backend stops (else its count stays pending for the next test).
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// At most 500 rounds of 10 ms, about 5 seconds. Idling the looper each round delivers the
		// responses that lower the pending count.
		for (int i = 0; i < 500 && HttpUtils_2.pendingCount() > 0; i++) {
			Thread.sleep(10);
			looper.idle();
		}
		server.stop();
	}

	/** A phone with the app started at that screen; closed after the test. */
	protected Device device(Class<? extends Activity> launcher) {
		Device phone = new Device(launcher);
		phones.add(phone);
		return phone;
	}

	/** The app from its start, after the splash. */
	protected Device splash() {
		Device phone = device(WelActivity.class);
		// Four seconds of simulated time takes the app past the splash screen.
		phone.exec("wait 4000");
		return phone;
	}

	/** The first run: splash, then the guide's enter button. */
	protected Device firstRun() {
		Device phone = splash();
		phone.exec("tap nav_enter");
		return phone;
	}

	/** The first run, with the daily picture's door pulled open on the home feed. */
	protected Device home() {
		Device phone = firstRun();
		phone.exec("swipe pullDoorView up");
		return phone;
	}

	/** On the login screen: a seeded user logs in with the seeded password. */
	protected static void logIn(Device phone, String mobile) {
		// All seeded users share the password "123456".
		logIn(phone, mobile, "123456");
	}

	protected static void logIn(Device phone, String mobile, String password) {
		phone.exec("type login_username " + mobile);
		phone.exec("type login_pass " + password);
		phone.exec("tap login_btn");
	}
}
