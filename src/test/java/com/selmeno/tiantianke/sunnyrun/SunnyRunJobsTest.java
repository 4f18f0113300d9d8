/*
 * Drives the sunny run screens under Robolectric, with the student signed in and GPS enabled.
 * records() opens SunnyRunActivity and waits for its start button. run() goes from that button
 * through SunnyTakeExerciseActivity to SunnyFinishExerciseActivity after a given number of clock
 * seconds, and submit() adds an identity photo and sends. GPS points are given before each run,
 * through Exercise.fixes or the ttk.gps.fixes system property, and the tests check the distance,
 * time and speed the finish screen shows and what the server keeps. Other tests cover the records
 * list that joins server runs with runs saved in SunnyRunDBImp, and an offline run later uploaded
 * from its row.
 */
package com.selmeno.tiantianke.sunnyrun;

import static com.selmeno.tiantianke.homework.Exercise.advance;
import static com.selmeno.tiantianke.homework.Exercise.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.db.business.imp.SunnyRunDBImp;
import com.selmeno.tiantianke.dynamic.bean.DynamicRequestBean;
import com.selmeno.tiantianke.homework.Exercise;
import com.selmeno.tiantianke.image.photoview.TouchPhotoViewActivity;

/** J12–J14: a GPS-tracked sunny run, its records, and a run kept on the phone then uploaded. */
@RunWith(RobolectricTestRunner.class)
public class SunnyRunJobsTest {
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		Harness.signIn(Harness.STUDENT);
		ctx = RuntimeEnvironment.getApplication();
		// The shadowed LocationManager reports the GPS provider as enabled, so each test starts
		// with GPS on.
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	private SunnyRunActivity records() throws Exception {
		final SunnyRunActivity a = Harness.start(SunnyRunActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.sunnyrun_list);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The records screen counts as loaded once the start button, found through the
				// view rows(list) returns, is shown.
				return rows(list).findViewById(R.id.begin_id).isShown();
			}
		});
		return a;
	}

	/** The newest run the server holds for the student. */
	private static JSONObject latest() throws Exception {
		return Exercise.as(Harness.STUDENT, "Sports/getSunshineRunDetail").getJSONArray("detail").getJSONObject(0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** From the records screen's start through the route to the submit screen, ending after the given seconds. */
	private SunnyFinishExerciseActivity run(int seconds) throws Exception {
		SunnyRunActivity a = records();
		a.findViewById(R.id.begin_id).performClick();
		SunnyTakeExerciseActivity take = (SunnyTakeExerciseActivity) Harness.next(a);
		// the window shows, so the chronometer runs (Robolectric does not tell the views)
		take.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		advance(seconds);
		take.findViewById(R.id.exercise_end_id).performClick();
		Harness.settle(100);
		return (SunnyFinishExerciseActivity) Harness.next(take);
	}

	private static void submit(final SunnyFinishExerciseActivity finish) throws Exception {
		finish.findViewById(R.id.auth_img_id).performClick();
		// The identity photo request is answered with an Intent whose img_path names a DKGRAY
		// picture from Exercise.picture. Without it, sending is refused, as j14 shows.
		Exercise.result(finish, new Intent().putExtra("img_path", Exercise.picture("me.jpg", Color.DKGRAY).getPath()));
		finish.findViewById(R.id.send_sunnyrun_id).performClick();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return finish.isFinishing();
			}
		});
	}

	@Test
	public void j12_sunnyRunTrackedAndSubmitted() throws Exception {
		// 33 fixes 5 s apart, each 0.0003° (33.4 m) north: 32 steps of 33 m
		Exercise.fixes(30.54, 114.36, 0.0003, 33);
		SunnyFinishExerciseActivity finish = run(170);
		assertEquals("长跑距离:1.06km", text(finish, R.id.finish_distance_id));
		submit(finish);
		JSONObject r = latest();
		// 1056 m is exactly 32 × 33, so the expected total treats each 0.0003° step as 33 m. The
		// screen's 1.06km is that total in km to two decimals.
		assertEquals(1056, r.getInt("distance"));
		int time = r.getInt("time");
		assertTrue("time " + time, time >= 165 && time <= 171);
		// average_speed is stored in m/s; for a time of 170 s it would be 1056 / 170 ≈ 6.21.
		assertEquals(1056.0 / time, r.getDouble("average_speed"), 0.001);
		assertEquals(1, r.getInt("status"));
		assertTrue(r.getJSONObject("resource").getJSONArray("map").getJSONObject(0).getString("url").startsWith("http://"));
	}

	@Test
	public void fixesCloserThan5mOrJumpsOver250mAreNotCounted() throws Exception {
		// Both later kept steps are 0.0003° from the previous kept point (30.5403 to 30.5406, then
		// 30.5406 to 30.5409). So the expected 99 m assumes a dropped point never becomes the base
		// the next step is measured from.
		System.setProperty("ttk.gps.fixes", "30.54,114.36;30.5403,114.36;30.54032,114.36;30.5406,114.36;30.5466,114.36;30.5409,114.36");
		SunnyFinishExerciseActivity finish = run(30);
		// 3 steps of 33 m: the 2 m jitter and the 667 m jump are dropped
		assertEquals("长跑距离:0.10km", text(finish, R.id.finish_distance_id));
		// The time text after the 长跑时间: label is HH:MM:SS; 00:00:30, for instance, parses to 0 ×
		// 3600 + 0 × 60 + 30 = 30 s.
		String[] hms = text(finish, R.id.finish_time_id).substring("长跑时间:".length()).split(":");
		int time = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
		// The expected speed is 99 m over the shown time, in km/h with two decimals: at 30 s, 99 /
		// 30 × 3.6 = 11.88.
		assertEquals("平均速度:" + String.format("%.2f", 99.0 / time * 3.6) + "km/h", text(finish, R.id.finish_speed_id));
	}

	@Test
	public void aJumpAfterStandingStillIsNotCounted() throws Exception {
		// standing (0 m), a 734 m jump, then 33 m from the start: only the 33 m step counts
		System.setProperty("ttk.gps.fixes", "30.54,114.36;30.54,114.36;30.5466,114.36;30.5403,114.36");
		SunnyFinishExerciseActivity finish = run(25);
		// 33 m shows as 0.03km because the screen gives kilometres to two decimals.
		assertEquals("长跑距离:0.03km", text(finish, R.id.finish_distance_id));
	}

	@Test
	public void timeWithTheScreenOffCounts() throws Exception {
		Exercise.fixes(30.54, 114.36, 0.0003, 3);
		SunnyRunActivity a = records();
		a.findViewById(R.id.begin_id).performClick();
		SunnyTakeExerciseActivity take = (SunnyTakeExerciseActivity) Harness.next(a);
		View decor = take.getWindow().getDecorView();
		decor.dispatchWindowVisibilityChanged(View.VISIBLE);
		advance(20);
		// the screen goes off for a minute: the chronometer stops ticking
		decor.dispatchWindowVisibilityChanged(View.GONE);
		advance(60);
		decor.dispatchWindowVisibilityChanged(View.VISIBLE);
		advance(20);
		take.findViewById(R.id.exercise_end_id).performClick();
		Harness.settle(100);
		SunnyFinishExerciseActivity finish = (SunnyFinishExerciseActivity) Harness.next(take);
		String[] hms = text(finish, R.id.finish_time_id).substring("长跑时间:".length()).split(":");
		int time = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
		// 20 + 60 + 20 = 100 s were advanced. A range of 98 to 101 s means the minute with the
		// window gone must still be in the shown time.
		assertTrue("time " + time, time >= 98 && time <= 101);
	}

	@Test
	public void j13_recordsFromServerAndPhone() throws Exception {
		String res = Exercise.upload(Harness.STUDENT, "uploadSpecialImage", "map", Exercise.picture("map.jpg", Color.GREEN), "user",
				Exercise.picture("me.jpg", Color.GRAY));
		Exercise.as(Harness.STUDENT, "Sports/addSunshineRunDetail", "school_id", "1", "sunshine_id", "1", "semester_id", "1",
				"resource", res, "distance", "1200", "time", "400", "average_speed", "3.0");
		SunnyRunBean local = new SunnyRunBean();
		local.setDistance(800);
		local.setTime(300);
		local.setMapImg(Exercise.picture("local.jpg", Color.BLUE).getPath());
		// This run is saved only in the phone's database and sets no school, semester or sunshine
		// id.
		SunnyRunDBImp.getInstance().saveSunnyRunBean(ctx, local);

		SunnyRunActivity a = records();
		ListView list = (ListView) a.findViewById(R.id.sunnyrun_list);
		String shown = Harness.text(a);
		// The summary of 1.200km, 00:06:40 and one qualified run matches the server run alone; the
		// local 800 m run is not added in.
		assertTrue(shown, shown.contains("已跑里程:1.200km\n累计时间:00:06:40\n合格次数:1次"));
		assertTrue(shown, shown.contains("跑步里程：1.2km\n跑步时间：00:06:40\n平均速度：10.8km/h\n消耗卡路里：74.59千卡"));
		list.getChildAt(2).findViewById(R.id.map_img_id).performClick();
		assertEquals(TouchPhotoViewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// J58: the shared text says what the row says
		list.getChildAt(2).findViewById(R.id.share_id).performClick();
		assertEquals("跑步里程：1.2km\n跑步时间：00:06:40\n平均速度：10.8km/h\n消耗卡路里：74.59千卡",
				((DynamicRequestBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("dynamic_request_bean")).getContent());

		// After local_id is clicked, the list must hold 4 rows, and the local run shows 800 m as
		// 0.8km and 300 s as 00:05:00.
		a.findViewById(R.id.local_id).performClick();
		rows(list);
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(Harness.text(a).contains("跑步里程：0.8km\n跑步时间：00:05:00"));
	}

	@Test
	public void j14_runKeptOfflineThenUploaded() throws Exception {
		SunnyRunBean bean = new SunnyRunBean();
		bean.setSchoolId(1);
		bean.setSemesterId(1);
		bean.setSunshineId(1);
		bean.setDistance(1500);
		bean.setTime(500);
		Intent i = new Intent(ctx, SunnyFinishExerciseActivity.class).putExtra("bean", bean)
				.putExtra("imgpath", Exercise.picture("route.jpg", Color.GREEN).getPath());
		// The finish screen is started directly, with a bean of 1500 m and 500 s and the route
		// picture under imgpath, so no tracking takes place.
		SunnyFinishExerciseActivity finish = Harness.start(SunnyFinishExerciseActivity.class, i);
		// no identity photo yet: refused
		finish.findViewById(R.id.send_sunnyrun_id).performClick();
		Harness.settle(50);
		assertEquals("请先进行身份认证", ShadowToast.getTextOfLatestToast());
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, the send falls back to the phone's database, as the toast and
		// the single saved record confirm. The old NetworkInfo is put back afterwards so the later
		// upload can go out.
		shadowOf(cm).setActiveNetworkInfo(null);
		submit(finish);
		assertEquals("没有网络，结果存入本地", ShadowToast.getTextOfLatestToast());
		assertEquals(1, SunnyRunDBImp.getInstance().getAllSunnyRunBean(ctx).size());
		shadowOf(cm).setActiveNetworkInfo(net);

		SunnyRunActivity a = records();
		final ListView list = (ListView) a.findViewById(R.id.sunnyrun_list);
		a.findViewById(R.id.local_id).performClick();
		// Clicking share on the local row at index 2 uploads it: the list drops to three rows, the
		// database empties, and the server's newest run is the 1500 m one.
		rows(list).getChildAt(2).findViewById(R.id.share_id).performClick();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3;
			}
		});
		assertEquals(0, SunnyRunDBImp.getInstance().getAllSunnyRunBean(ctx).size());
		JSONObject r = latest();
		assertEquals(1500, r.getInt("distance"));
		assertEquals(1, r.getInt("status"));
	}
}
