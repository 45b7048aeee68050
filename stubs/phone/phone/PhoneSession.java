/*
 * Stand-in for the phone (stubs/phone): the Robolectric host in which the launcher runs the app.
 * Started by Phone.main through JUnit; reads the launcher's commands and prints their output.
 */
package phone;

import com.nortarex.travel.activity.WelActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneSession {

	@Test
	public void run() throws Exception {
		String file = System.getProperty("phone.commands");
		BufferedReader in = new BufferedReader(new InputStreamReader(
				file == null ? System.in : new FileInputStream(file), StandardCharsets.UTF_8));
		Device device = new Device(WelActivity.class);
		System.out.print(device.exec("screen"));
		System.out.print("> ");
		System.out.flush();
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			if (file != null) {
				System.out.println(line);
			}
			System.out.print(device.exec(line));
			System.out.print("> ");
			System.out.flush();
		}
		System.out.println();
	}
}
