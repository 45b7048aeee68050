/*
 * Stand-in for the phone's screen and touch (stubs/phone): runs the app's activities under
 * Robolectric, follows the activities they start and finish, and carries out the launcher's
 * commands (screen, tap, type, enter, swipe, hold, back, wait, shot, start, broadcast, notification, pick, link, js). Not part of the app.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils_2;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class Device {

	/** One activity on the back stack, with the request code its starter asked a result for. */
	private static class Entry {
		ActivityController<? extends Activity> controller;
		Intent intent;
		int requestCode;
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	private final StringBuilder log = new StringBuilder();
	/** The activity waiting for a result from a screen outside the app (a file chooser, a crop), and its request code. */
	private Activity outside;
	private int outsideCode;
	private Intent outsideIntent;

	public Device(Class<? extends Activity> launcher) {
		// The phone has its storage (pictures to pick) mounted.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// A phone worked by finger is in touch mode, its windows as well as views not yet attached (which read the system default).
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		launch(new Intent(app(), launcher), -1);
		settle();
	}

	/** The phone closes the app: every screen left is destroyed (so nothing of it outlives a test). */
	public void close() {
		while (!stack.isEmpty()) {
			Entry e = stack.remove(stack.size() - 1);
			if (!e.controller.get().isDestroyed()) {
				e.controller.pause().stop().destroy();
			}
		}
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	{
		// The phone's album holds a few pictures (stubs/phone/photos).
		Gallery.install();
	}

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs one command line and returns what it prints. */
	public String exec(String line) {
		log.setLength(0);
		String[] w = line.trim().split("\\s+", 2);
		String arg = w.length > 1 ? w[1].trim() : "";
		try {
			switch (w[0]) {
			case "screen":
				screen();
				break;
			case "tap":
				tap(arg);
				break;
			case "type": {
				String[] a = arg.split("\\s+", 2);
				View v = find(a[0]);
				if (v instanceof EditText) {
					// A finger on the field gives it the focus first, as on a phone.
					v.requestFocus();
					((EditText) v).setText(a.length > 1 ? a[1] : "");
				} else {
					say("no text field " + a[0]);
				}
				break;
			}
			case "swipe":
				swipe(arg);
				break;
			case "hold":
				hold(arg);
				break;
			case "enter": {
				View v = find(arg);
				if (v instanceof TextView) {
					int action = ((TextView) v).getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
					((TextView) v).onEditorAction(action == 0 ? android.view.inputmethod.EditorInfo.IME_ACTION_DONE : action);
				} else {
					say("no text field " + arg);
				}
				break;
			}
			case "back":
				back();
				break;
			case "wait":
				waitFor(arg.isEmpty() ? 1000 : Long.parseLong(arg));
				break;
			case "shot":
				shot(arg);
				break;
			case "start":
				start(arg);
				break;
			case "link":
				link(arg);
				break;
			case "js":
				js(arg);
				break;
			case "notification":
				notification();
				break;
			case "pick":
				pick(arg);
				break;
			case "broadcast": {
				String[] a = arg.split("\\s+", 2);
				Intent i = new Intent(a[0]);
				extras(i, a.length > 1 ? a[1] : "");
				app().sendBroadcast(i);
				break;
			}
			case "":
				break;
			default:
				say("unknown command: " + w[0]);
			}
		} catch (RuntimeException e) {
			say("error: " + e);
		}
		try {
			settle();
		} catch (RuntimeException e) {
			// On a phone the app would stop here with "has stopped"; the launcher reports it.
			say("the app crashed: " + e);
			e.printStackTrace();
		}
		return log.toString();
	}

	private void say(String s) {
		log.append(s).append('\n');
	}

	// ---- activities ----

	private void launch(Intent intent, int requestCode) {
		Class<? extends Activity> cls = resolve(intent);
		if (cls == null) {
			say("(outside the app: " + intent.getAction() + " " + intent.getData() + ")");
			if (requestCode >= 0) {
				// No screen outside the app is ever shown here, so the starter is neither paused
				// nor stopped while it waits. On Android it leaves the foreground until the answer
				// comes back.
				outside = top();
				outsideCode = requestCode;
				outsideIntent = intent;
			}
			return;
		}
		for (int i = 0; i < stack.size(); i++) {
			Entry e = stack.get(i);
			// An instance is reused through newIntent even for FLAG_ACTIVITY_CLEAR_TOP alone on a
			// standard activity. Android instead finishes that instance and creates a new one
			// unless FLAG_ACTIVITY_SINGLE_TOP is also set. A singleInstance activity also sits on
			// this one stack, where Android gives it a task of its own.
			if (e.controller.get().getClass() == cls && (singleTask(cls) || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
				while (stack.size() > i + 1) {
					Entry t = stack.remove(stack.size() - 1);
					t.controller.pause().stop().destroy();
				}
				e.controller.newIntent(intent).restart().resume();
				return;
			}
		}
		Activity old = top();
		if (old != null) {
			stack.get(stack.size() - 1).controller.pause();
		}
		Entry e = new Entry();
		e.intent = intent;
		e.requestCode = requestCode;
		e.controller = Robolectric.buildActivity(cls, intent);
		stack.add(e);
		e.controller.setup();
		if (old != null && !old.isFinishing()) {
			stack.get(stack.indexOf(e) - 1).controller.stop();
		}
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> resolve(Intent intent) {
		ComponentName c = intent.getComponent();
		String name = c != null ? c.getClassName() : null;
		if (name == null) {
			ResolveInfo r = app().getPackageManager().resolveActivity(intent, 0);
			if (r != null && r.activityInfo != null && app().getPackageName().equals(r.activityInfo.packageName)) {
				name = r.activityInfo.name;
			}
		}
		try {
			return name == null ? null : (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private boolean singleTask(Class<?> cls) {
		try {
			ActivityInfo info = app().getPackageManager().getActivityInfo(new ComponentName(app(), cls), 0);
			return info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
		} catch (Exception e) {
			return false;
		}
	}

	/** Starts what was asked to start and closes what finished; true when anything changed. */
	private boolean follow() {
		boolean changed = false;
		ShadowApplication sa = shadowOf(app());
		// Robolectric hands out the most recent start first; the phone starts them in the order asked.
		List<Intent> started = new ArrayList<Intent>();
		for (Intent i; (i = sa.getNextStartedActivity()) != null;) {
			started.add(0, i);
		}
		for (Intent next : started) {
			int rc = -1;
			Activity t = top();
			if (t != null) {
				ShadowActivity.IntentForResult r = shadowOf(t).getNextStartedActivityForResult();
				if (r != null && r.intent.filterEquals(next)) {
					rc = r.requestCode;
				}
			}
			launch(parcelled(next), rc);
			changed = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			Activity a = e.controller.get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			if (!a.isDestroyed()) {
				e.controller.pause().stop().destroy();
			}
			changed = true;
			if (wasTop && !stack.isEmpty()) {
				Entry p = stack.get(stack.size() - 1);
				if (e.requestCode >= 0) {
					ShadowActivity sh = shadowOf(a);
					result(p.controller.get(), e.requestCode, sh.getResultCode(), parcelled(sh.getResultIntent()));
				}
				p.controller.restart().resume();
			}
		}
		return changed;
	}

	/** As the system hands an intent on: a copy, its extras parcelled and read back (the sender's objects are not shared). */
	private static Intent parcelled(Intent intent) {
		if (intent == null) {
			return null;
		}
		android.os.Parcel p = android.os.Parcel.obtain();
		try {
			intent.writeToParcel(p, 0);
			p.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(p);
		} finally {
			p.recycle();
		}
	}

	/** "pick [file]": the screen outside the app answers OK, with the file chosen on the phone's storage or alone (a crop accepted, its picture written to the output asked for). */
	private void pick(String path) {
		if (outside == null || outside.isFinishing()) {
			say("nothing outside the app waits for an answer");
			return;
		}
		Activity a = outside;
		outside = null;
		Uri out = outsideIntent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		if (path.isEmpty() && out != null && outsideIntent.getData() != null) {
			// The crop screen writes the accepted picture, the whole of it, where it was asked to.
			try {
				java.nio.file.Files.copy(new java.io.File(outsideIntent.getData().getPath()).toPath(), new java.io.File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			} catch (java.io.IOException e) {
				say("crop not written: " + e);
			}
		}
		result(a, outsideCode, Activity.RESULT_OK, path.isEmpty() ? null : new Intent().setData(Uri.fromFile(new java.io.File(path))));
	}

	private void result(Activity a, int requestCode, int resultCode, Intent data) {
		try {
			Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			m.setAccessible(true);
			m.invoke(a, requestCode, resultCode, data);
		} catch (Exception e) {
			say("result not delivered: " + e);
		}
	}

	/** Lets the main looper run what is due, waiting for requests still on the wire. */
	public void settle() {
		ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
		for (int i = 0; i < 600; i++) {
			looper.idle();
			boolean changed = follow();
			if (!changed && HttpUtils_2.pendingCount() == 0) {
				break;
			}
			if (!changed) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		// The user's next touch comes a moment later: short animations end meanwhile, the window drawn as they go (a drawer slides only as it is drawn).
		for (int t = 0; t < 500; t += 100) {
			looper.idleFor(Duration.ofMillis(100));
			View root = top() == null ? null : top().getWindow().getDecorView();
			if (root != null && root.isDirty()) {
				android.graphics.Picture p = new android.graphics.Picture();
				frame(p.beginRecording(Math.max(1, root.getWidth()), Math.max(1, root.getHeight())));
				p.endRecording();
			}
		}
		looper.idle();
		follow();
	}

	private void waitFor(long ms) {
		ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
		for (long t = 0; t < ms; t += 100) {
			looper.idleFor(Duration.ofMillis(Math.min(100, ms - t)));
			settle();
		}
	}

	/** An activity, a service, or a Fragment class shown in a plain host activity (FragmentHost). */
	private void start(String arg) {
		String[] a = arg.split("\\s+", 2);
		String pkg = app().getPackageName();
		String cls = a[0].startsWith(pkg) || a[0].startsWith("phone.") ? a[0] : pkg + (a[0].startsWith("activity.") ? "." : ".activity.") + a[0];
		Intent i = new Intent();
		i.setClassName(app(), cls);
		Class<?> c;
		try {
			c = Class.forName(cls);
		} catch (ClassNotFoundException e) {
			say("no class " + cls);
			return;
		}
		if (android.support.v4.app.Fragment.class.isAssignableFrom(c)) {
			i.setClassName(app(), FragmentHost.class.getName());
			i.putExtra(FragmentHost.FRAGMENT, cls);
		}
		extras(i, a.length > 1 ? a[1] : "");
		if (android.app.Service.class.isAssignableFrom(c)) {
			// A service, as the system starts it: created, then given a start command.
			Robolectric.buildService(c.asSubclass(android.app.Service.class), parcelled(i)).create().startCommand(0, 1);
		} else if (top() != null) {
			top().startActivity(i);
		} else {
			launch(i, -1);
		}
	}

	private void extras(Intent i, String s) {
		for (String kv : s.split("\\s+")) {
			int eq = kv.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String k = kv.substring(0, eq), v = kv.substring(eq + 1);
			if (k.equals("data")) {
				i.setData(Uri.parse(v));
			} else if (v.equals("true") || v.equals("false")) {
				i.putExtra(k, Boolean.parseBoolean(v));
			} else if (k.endsWith(":int")) {
				// 整数 extra（getIntExtra 读的）：from:int=2
				i.putExtra(k.substring(0, k.length() - 4), Integer.parseInt(v));
			} else {
				i.putExtra(k, v);
			}
		}
	}

	// ---- windows and views ----

	/** The latest dialog whose window is still there over the top activity (one left by a closed screen is gone on a phone). */
	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			// a dialog whose app has cleared its showing flag (to keep it open) still shows while its window is there
			if (d.getWindow() == null || !d.getWindow().getDecorView().isAttachedToWindow()) {
				continue;
			}
			android.content.Context c = d.getContext();
			while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
				c = ((android.content.ContextWrapper) c).getBaseContext();
			}
			if (!(c instanceof Activity) || c == top()) {
				return d;
			}
		}
		return null;
	}

	private PopupWindow popup() {
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		// A popup stays on its own activity's window: another activity on top covers it.
		android.content.Context c = p == null || p.getContentView() == null ? null : p.getContentView().getContext();
		while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		return p != null && p.isShowing() && (!(c instanceof Activity) || c == top()) ? p : null;
	}

	/** The roots a touch can reach, the topmost first. */
	private List<View> roots() {
		List<View> r = new ArrayList<View>();
		if (popup() != null) {
			r.add(popup().getContentView());
		}
		if (dialog() != null) {
			r.add(dialog().getWindow().getDecorView());
		}
		if (top() != null) {
			r.add(top().getWindow().getDecorView());
		}
		return r;
	}

	private void screen() {
		Activity t = top();
		say("activity: " + (t == null ? "(none: the app has closed)" : t.getClass().getName()));
		if (t != null) {
			dump(t.getWindow().getDecorView(), 1);
		}
		if (dialog() != null) {
			say("dialog:");
			dump(dialog().getWindow().getDecorView(), 1);
		}
		if (popup() != null) {
			say("popup:");
			dump(popup().getContentView(), 1);
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			say("toast: " + toast);
		}
	}

	private void dump(View v, int depth) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = describe(v);
		if (line != null) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < depth; i++) {
				b.append("  ");
			}
			if (v.getParent() instanceof AdapterView) {
				b.append("row ").append(((AdapterView<?>) v.getParent()).getPositionForView(v)).append(": ");
			}
			say(b.append(line).toString());
			depth++;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), depth);
			}
		}
	}

	/** The line for a view, or null for a plain container without id. */
	private String describe(View v) {
		String id = idName(v);
		String text = null;
		if (v instanceof TextView) {
			CharSequence s = ((TextView) v).getText();
			text = s == null || s.length() == 0 ? null : s.toString().replace('\n', ' ');
		}
		if (id == null && text == null && v instanceof ViewGroup && !(v.getParent() instanceof AdapterView)) {
			return null;
		}
		String s = (id == null ? "-" : id) + " " + v.getClass().getSimpleName();
		if (text != null) {
			s += " \"" + text + "\"";
		}
		if (v instanceof WebView) {
			s += " url=" + shadowOf((WebView) v).getLastLoadedUrl();
		}
		if (v instanceof CompoundButton && ((CompoundButton) v).isChecked()) {
			s += " [checked]";
		}
		return s;
	}

	private String idName(View v) {
		if (v.getId() == View.NO_ID || v.getId() == 0) {
			return null;
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Finds a shown view by id name, or by its text (quoted or not). */
	public View find(String what) {
		// "name#N": the N-th (from 0) shown view that matches, for list or grid rows that share an id and have no text
		java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(what);
		if (nth.matches()) {
			List<View> all = new ArrayList<View>();
			for (View root : roots()) {
				collect(root, nth.group(1), all);
			}
			int n = Integer.parseInt(nth.group(2));
			return n < all.size() ? all.get(n) : null;
		}
		String text = what.length() > 1 && what.startsWith("\"") && what.endsWith("\"") ? what.substring(1, what.length() - 1) : what;
		for (View root : roots()) {
			View v = search(root, what, text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private void collect(View v, String id, List<View> out) {
		if (!v.isShown()) {
			return;
		}
		if (id.equals(idName(v))) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	private View search(View v, String id, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (id.equals(idName(v)) || (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).replace('\n', ' ')))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = search(g.getChildAt(i), id, text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private void tap(String what) {
		View v = find(what);
		if (v == null) {
			say("nothing shown matches " + what);
			return;
		}
		for (View u = v; u != null; u = u.getParent() instanceof View ? (View) u.getParent() : null) {
			if (u.hasOnClickListeners() || u instanceof CompoundButton) {
				u.performClick();
				return;
			}
			if (u.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) u.getParent();
				int pos = list.getPositionForView(u);
				list.performItemClick(u, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		// Nothing clickable up its parents (a pager's pages built in code): a finger touches the view's centre.
		touch(v, 0, 0);
	}

	/** "hold <id-name or text>": a long press on the view, or on the nearest parent that answers one. */
	private void hold(String what) {
		View v = find(what);
		if (v == null) {
			say("nothing shown matches " + what);
			return;
		}
		for (View u = v; u != null; u = u.getParent() instanceof View ? (View) u.getParent() : null) {
			if (u.isLongClickable()) {
				u.performLongClick();
				return;
			}
		}
		say("nothing to hold at " + what);
	}

	/** Drags a finger across half of the view: "swipe <id-name or text> up|down|left|right". */
	private void swipe(String arg) {
		String[] a = arg.split("\\s+");
		View v = find(a[0]);
		if (v == null || a.length < 2) {
			say("nothing shown matches " + arg);
			return;
		}
		float dx = a[1].equals("left") ? -v.getWidth() / 2f : a[1].equals("right") ? v.getWidth() / 2f : 0;
		float dy = a[1].equals("up") ? -v.getHeight() / 2f : a[1].equals("down") ? v.getHeight() / 2f : 0;
		touch(v, dx, dy);
	}

	/** A finger down at the view's centre, moved by dx, dy in ten steps (a drag) or not at all (a touch), then lifted. */
	private void touch(View v, float dx, float dy) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		int moves = dx == 0 && dy == 0 ? 0 : 10;
		View root = v.getRootView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= moves; i++) {
			// All events go out at once with timestamps 16 ms apart, but no time passes and the
			// looper does not run between them. On a phone each move arrives in its own frame.
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / moves, y + dy * i / moves, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * (moves + 1), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	private WebView webView() {
		for (View root : roots()) {
			WebView w = findWebView(root);
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	private WebView findWebView(View v) {
		if (v instanceof WebView && v.isShown()) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				WebView w = findWebView(g.getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	/** "link <url>": the page's link is tapped; the screen's WebViewClient decides, else the page loads. */
	private void link(String url) {
		WebView w = webView();
		if (w == null) {
			say("no web page shown");
			return;
		}
		WebViewClient c = shadowOf(w).getWebViewClient();
		if (c == null || !c.shouldOverrideUrlLoading(w, url)) {
			w.loadUrl(url);
			if (c != null) {
				// The page counts as loaded straight after loadUrl, and onPageStarted is never
				// called. On Android, WebView calls onPageStarted before onPageFinished.
				c.onPageFinished(w, url);
			}
		}
	}

	/** "js <method> [args]": the page's script calls a method of the object given to addJavascriptInterface. */
	private void js(String arg) {
		WebView w = webView();
		if (w == null) {
			say("no web page shown");
			return;
		}
		String[] a = arg.split("\\s+", 2);
		String[] args = a.length > 1 ? a[1].split("\\s+") : new String[0];
		try {
			java.lang.reflect.Field f = org.robolectric.shadows.ShadowWebView.class.getDeclaredField("javascriptInterfaces");
			f.setAccessible(true);
			for (Object o : ((java.util.Map<?, ?>) f.get(shadowOf(w))).values()) {
				// Any public method with a matching name and argument count is called, whether or
				// not it is annotated, and its arguments are always strings. Android's bridge
				// exposes only @JavascriptInterface methods from API 17 and converts script
				// numbers and booleans to the parameter types.
				for (Method m : o.getClass().getMethods()) {
					if (m.getName().equals(a[0]) && m.getParameterCount() == args.length) {
						Object r = m.invoke(o, (Object[]) args);
						if (r != null) {
							say("returned " + r);
						}
						return;
					}
				}
			}
			say("the page's object has no " + a[0] + " with " + args.length + " arguments");
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			say("error: " + e);
		}
	}

	/** "notification": taps the latest notification in the shade (its title and text are printed). */
	private void notification() {
		android.app.NotificationManager nm = (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		List<android.app.Notification> all = shadowOf(nm).getAllNotifications();
		if (all.isEmpty()) {
			say("no notification shown");
			return;
		}
		android.app.Notification n = all.get(all.size() - 1);
		say("notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
		try {
			// The notification stays in the manager's list after the tap, even when it was posted
			// with auto-cancel. The system removes such a notification when it is tapped.
			n.contentIntent.send();
		} catch (android.app.PendingIntent.CanceledException e) {
			say("error: " + e);
		}
	}

	private void back() {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		if (popup() != null) {
			// Back dismisses any showing popup, whatever its focusable setting. On Android a popup
			// that is not focusable never receives the back key, and the key goes to the activity
			// or dialog under it instead.
			popup().dismiss();
		} else if (dialog() != null) {
			dialog().dispatchKeyEvent(down);
			dialog().dispatchKeyEvent(up);
		} else if (top() != null) {
			top().dispatchKeyEvent(down);
			top().dispatchKeyEvent(up);
		}
	}

	private void shot(String file) {
		Activity t = top();
		if (t == null) {
			say("nothing to show");
			return;
		}
		View root = t.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		frame(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			say("saved " + file);
		} catch (Exception e) {
			say("could not save " + file + ": " + e);
		}
	}

	/** Draws the window as the phone's screen does: the top activity, with its dialog and popup over it. */
	private void frame(Canvas c) {
		View root = top().getWindow().getDecorView();
		root.draw(c);
		if (dialog() != null) {
			View d = dialog().getWindow().getDecorView();
			c.save();
			// The dialog is always drawn centred over the activity. Android places a dialog window
			// by its own gravity, offsets and size in its layout params.
			c.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
			d.draw(c);
			c.restore();
		}
		if (popup() != null) {
			// Where the popup's window sits: at the foot (showAtLocation BOTTOM) or at its x, y (a drop-down).
			View p = popup().getContentView().getRootView();
			android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) p.getLayoutParams();
			boolean foot = (lp.gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK) == android.view.Gravity.BOTTOM;
			c.save();
			c.translate(lp.x, foot ? root.getHeight() - p.getHeight() - lp.y : lp.y);
			p.draw(c);
			c.restore();
		}
	}
}
