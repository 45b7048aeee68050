/*
 * Stand-in for the phone (stubs/phone): the launcher. Starts the backend stand-in (stubs/server)
 * on a free loopback port, points the app's settings at it and at a location, then runs the app
 * under Robolectric and reads commands from standard input, or from the file given as argument.
 */
package phone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import server.BackendServer;

public class Phone {

	/** The screen the app runs on: 720x1280 pixels. */
	public static final String SCREEN = "w360dp-h640dp-xhdpi";

	/** Where the phone says it is unless -Damap.location says otherwise: lat,lng,city,cityCode. */
	public static final String LOCATION = "39.9042,116.4074,北京市,010";

	public static void main(String[] args) throws Exception {
		BackendServer server = BackendServer.start(0);
		System.setProperty("nortarex.base_url", server.baseUrl());
		if (System.getProperty("amap.location") == null) {
			System.setProperty("amap.location", LOCATION);
		}
		if (args.length > 0) {
			System.setProperty("phone.commands", args[0]);
		}
		Result r = new JUnitCore().run(Request.aClass(PhoneSession.class));
		for (Failure f : r.getFailures()) {
			System.err.println(f.getTrace());
		}
		server.stop();
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
