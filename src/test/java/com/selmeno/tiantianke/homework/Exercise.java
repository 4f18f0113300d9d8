package com.selmeno.tiantianke.homework;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.MyContants;

/** Shared by the homework, check-in, sunny-run and overview tests: backend calls, files, fixes. */
public class Exercise {

	/** Calls an action as the given user (signing in on the backend only) and returns its answer. */
	public static JSONObject as(String uid, String modAct, String... kv) throws Exception {
		String token = call("User/loginByTypeAndId", "username", uid, "password", Harness.PASSWORD).getString("token");
		String[] all = new String[kv.length + 2];
		all[0] = "token";
		all[1] = token;
		System.arraycopy(kv, 0, all, 2, kv.length);
		return call(modAct, all);
	}

	private static JSONObject call(String modAct, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			b.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		String[] ma = modAct.split("/");
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + MyContants.DO_MAIN + "/index.php?app=interface&mod="
				+ ma[0] + "&act=" + ma[1]).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes("UTF-8"));
		JSONObject o = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
		if (o.getInt("error_code") != 0)
			throw new AssertionError(modAct + ": " + o);
		return o;
	}

	/** Uploads files as the given user (multipart fields name=file) and returns the answer's data as text. */
	public static String upload(String uid, String act, Object... fieldFile) throws Exception {
		String token = call("User/loginByTypeAndId", "username", uid, "password", Harness.PASSWORD).getString("token");
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + MyContants.DO_MAIN
				+ "/index.php?app=interface&mod=Resource&act=" + act + "&token=" + token).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		OutputStream out = c.getOutputStream();
		for (int i = 0; i < fieldFile.length; i += 2) {
			File f = (File) fieldFile[i + 1];
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + fieldFile[i] + "\"; filename=\"" + f.getName()
					+ "\"\r\n\r\n").getBytes("ISO-8859-1"));
			out.write(Files.readAllBytes(f.toPath()));
			out.write("\r\n".getBytes("ISO-8859-1"));
		}
		out.write("--XyZ--\r\n".getBytes("ISO-8859-1"));
		out.close();
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).get("data").toString();
	}

	/** A small JPEG on the device's storage, as the camera or gallery would hand back. */
	public static File picture(String name, int color) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(dir, name);
		OutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** GPS fixes for the location stand-in: n points from lat,lng, each dLat further north. */
	public static void fixes(double lat, double lng, double dLat, int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++)
			b.append(lat + i * dLat).append(',').append(lng).append(';');
		System.setProperty("ttk.gps.fixes", b.toString());
	}

	/** Lets the given seconds pass on the main looper (location scans, chronometer ticks). */
	public static void advance(int seconds) {
		for (int i = 0; i < seconds; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Lays the list out again and returns its rows (headers included), as shown. */
	public static ViewGroup rows(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	/** Hands the activity the result the screen it started for a result would return. */
	public static void result(Activity a, Intent data) {
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
	}
}
