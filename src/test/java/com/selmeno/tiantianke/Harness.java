package com.selmeno.tiantianke;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.LoginCallBack;
import com.selmeno.tiantianke.app.request.LoginRequest;

/** Test helpers: the replacement backend on loopback, signing in, waiting for callbacks. */
public class Harness {

	public static final String TEACHER = "10001", STUDENT = "10002", STUDENT2 = "10003", PARENT = "10004",
			TEACHER2 = "10005", PASSWORD = "123456";

	public static int port() {
		String host = MyContants.DO_MAIN;
		return Integer.parseInt(host.substring(host.indexOf(':') + 1));
	}

	/** Starts the backend replacement in this process if needed and reloads its seed data. */
	public static void backend() throws Exception {
		backend.Server.ensure(port());
		InputStream in = new URL("http://" + MyContants.DO_MAIN + "/reset").openStream();
		in.close();
	}

	/** The rows of a table of the backend's state (read over HTTP: tests may run in another sandbox). */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> table(String name) throws Exception {
		InputStream in = new URL("http://" + MyContants.DO_MAIN + "/state/" + name).openStream();
		String body = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return (List<Map<String, Object>>) backend.Json.parse(body);
	}

	/** Idles the main looper until the condition holds (loopj answers on the main looper). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Idles the main looper for a while (lets requests finish that leave nothing to wait for). */
	public static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Signs in through the app's own LoginRequest, as LoginActivity does. */
	public static void signIn(String uid) throws Exception {
		backend();
		final boolean[] result = new boolean[2];
		new LoginRequest(RuntimeEnvironment.getApplication(), new LoginCallBack() {
			public void loginSucces(boolean ok) {
				result[0] = true;
				result[1] = ok;
			}
		}).login(uid, PASSWORD);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result[0];
			}
		});
		if (!result[1] || UserInfo.getToken() == null)
			throw new AssertionError("sign-in failed for " + uid);
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next activity the given one started, created and resumed, or null. */
	public static Activity next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null)
			return null;
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The text of every shown TextView of the screen, one per line. */
	public static String text(Activity a) {
		StringBuilder b = new StringBuilder();
		text(a.getWindow().getDecorView(), b);
		return b.toString();
	}

	public static String text(View v, StringBuilder b) {
		// a word on an image control takes no room while its control is hidden
		if (v.getVisibility() != View.VISIBLE || v.isLaidOut() && v.getWidth() == 0 && v.getHeight() == 0)
			return b.toString();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				text(((ViewGroup) v).getChildAt(i), b);
		return b.toString();
	}
}
