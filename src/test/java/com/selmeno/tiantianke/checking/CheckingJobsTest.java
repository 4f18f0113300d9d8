/*
 * Tests the check-in exercise with Robolectric: before each test a student is signed in and GPS is
 * marked enabled, and each test then drives the records screen, the field chooser and the finish
 * screen. records() starts the records screen and waits for its list to load. chooser() goes one
 * step further by tapping the begin button and taking the chooser that opens. Where a test fakes
 * positions, Exercise.fixes is called before chooser(), so the readings exist when time is
 * advanced. Results are checked either on the server, through latest() and the newest exercise
 * detail, or in the phone's checking database through CheckingDBImp.
 */
package com.selmeno.tiantianke.checking;

import static com.selmeno.tiantianke.homework.Exercise.advance;
import static com.selmeno.tiantianke.homework.Exercise.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.db.business.imp.CheckingDBImp;
import com.selmeno.tiantianke.homework.Exercise;

/** J15–J17: a check-in exercise at one of the school's fields, its records, one kept offline then uploaded. */
@RunWith(RobolectricTestRunner.class)
public class CheckingJobsTest {
	/**
	 * Application context, used for system services, intents and the local checking database.
	 */
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		// Signs in first so every screen and request in the test acts as this student.
		Harness.signIn(Harness.STUDENT);
		ctx = RuntimeEnvironment.getApplication();
		// Marks the GPS provider enabled in Robolectric's shadow LocationManager, so the exercise
		// screens see GPS as switched on.
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/**
	 * Starts the records screen and blocks until the begin button inside the list's row is shown,
	 * which is when the list has been filled. isShown is true only if the view and all its
	 * ancestors are visible.
	 */
	private CheckExerciseActivity records() throws Exception {
		final CheckExerciseActivity a = Harness.start(CheckExerciseActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.checking_list);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).findViewById(R.id.begin_id).isShown();
			}
		});
		return a;
	}

	/** The newest check-in the server holds for the student. */
	private static JSONObject latest() throws Exception {
		// Takes index 0 of the detail array as the newest record. If the array is empty,
		// getJSONObject throws a JSONException and the calling test fails.
		return Exercise.as(Harness.STUDENT, "Sports/getExerciseDetail").getJSONArray("detail").getJSONObject(0);
	}

	/** The field chooser as the records screen starts it, after its first fix. */
	private ChooseFieldActivity chooser() throws Exception {
		// The chooser is reached only through the records screen's begin button, as a user would
		// reach it.
		CheckExerciseActivity a = records();
		a.findViewById(R.id.begin_id).performClick();
		ChooseFieldActivity choose = (ChooseFieldActivity) Harness.next(a);
		// Time is advanced only after the chooser has been taken, so the location readings set up
		// by the test reach this chooser instance.
		advance(5);
		return choose;
	}

	@Test
	public void j15_checkInAtAnAllowedField() throws Exception {
		// inside 学校田径场 (30.54,114.36, radius 150 m), moving 11 m a fix
		Exercise.fixes(30.5401, 114.36, 0.0001, 6);
		// Worked example: readings start at 30.5401 and step 0.0001° of latitude, about 11 m each.
		// Six readings end at 30.5406, roughly 67 m from the centre, so all of them lie inside the
		// 150 m radius.
		ChooseFieldActivity choose = chooser();
		ListView fields = (ListView) rows((ListView) choose.findViewById(R.id.field_list));
		// Both fields are listed, in this order on consecutive lines, whether or not the user is
		// inside them.
		assertTrue(Harness.text(choose).contains("学校田径场\n体育馆"));
		// Tapping the first field while inside it starts the exercise, and the field list is then
		// hidden.
		fields.performItemClick(fields.getChildAt(0), 0, 0);
		assertEquals(View.GONE, fields.getVisibility());
		// Reports the window as visible to the decor view, so views that depend on window
		// visibility treat the screen as shown before time moves on.
		choose.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		advance(25);
		choose.findViewById(R.id.exercise_end_id).performClick();
		// Gives the end tap time to start the finish screen before it is taken with Harness.next.
		Harness.settle(100);
		final CheckFinishExerciseActivity finish = (CheckFinishExerciseActivity) Harness.next(choose);
		assertTrue(Harness.text(finish).contains("学校田径场"));
		finish.findViewById(R.id.auth_img_id).performClick();
		// Returns a gray test picture under img_path, as if the camera screen started by the tap
		// had answered.
		Exercise.result(finish, new Intent().putExtra("img_path", Exercise.picture("me.jpg", Color.GRAY).getPath()));
		finish.findViewById(R.id.send_sunnyrun_id).performClick();
		// Sending uploads in the background; the screen finishing marks the end of that upload.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return finish.isFinishing();
			}
		});
		JSONObject r = latest();
		assertEquals("学校田径场", r.getString("loc_desc"));
		// A live check-in is expected with status 0, while the record uploaded later from the
		// phone in j17 is expected with status 1.
		assertEquals(0, r.getInt("status"));
		// The route map was uploaded, so the server's resource holds an http URL for it.
		assertTrue(r.getJSONObject("resource").getJSONArray("map").getJSONObject(0).getString("url").startsWith("http://"));
	}

	@Test
	public void checkInOutsideEveryFieldIsRefused() throws Exception {
		// 1.1 km north of the track, 0.8 km from the gym
		Exercise.fixes(30.55, 114.36, 0, 3);
		// All three readings sit at 30.55. That is 0.01° of latitude, about 1.1 km, north of the
		// track's centre, well outside its 150 m radius.
		ChooseFieldActivity choose = chooser();
		ListView fields = (ListView) rows((ListView) choose.findViewById(R.id.field_list));
		// Taps each of the two fields in turn; each refusal toast names the field that was tapped.
		for (int i = 0; i < 2; i++) {
			fields.performItemClick(fields.getChildAt(i), i, 0);
			Harness.settle(50);
			assertEquals("您不在" + (i == 0 ? "学校田径场" : "体育馆") + "范围内，不能开始锻炼", ShadowToast.getTextOfLatestToast());
		}
		// After both refusals nothing has started: the list is still shown, the end button is
		// hidden and no activity was launched.
		assertEquals(View.VISIBLE, fields.getVisibility());
		assertEquals(View.GONE, choose.findViewById(R.id.exercise_end_id).getVisibility());
		assertNull(shadowOf(choose).getNextStartedActivity());
	}

	@Test
	public void j16_recordsFromServerAndPhone() throws Exception {
		// The upload response string is passed unchanged as the resource of the server record.
		String res = Exercise.upload(Harness.STUDENT, "uploadSpecialImage", "map", Exercise.picture("map.jpg", Color.GREEN), "user",
				Exercise.picture("me.jpg", Color.GRAY));
		// Worked example: etime − stime = 1,730,001,500,000 − 1,730,000,000,000 = 1,500,000 ms,
		// which is 25 minutes and is shown below as 00:25:00.
		Exercise.as(Harness.STUDENT, "Sports/addExerciseDetail", "exercise_id", "1", "semester_id", "1", "resource", res,
				"stime", "1730000000000", "etime", "1730001500000", "loc_desc", "体育馆");
		// A phone-only record carries just a place and a map image; it is saved straight into the
		// local database without going to the server.
		CheckExerciseBean local = new CheckExerciseBean();
		local.setAddress("学校田径场");
		local.setMapImg(Exercise.picture("local.jpg", Color.BLUE).getPath());
		CheckingDBImp.getInstance().saveCheckingBean(ctx, local);

		CheckExerciseActivity a = records();
		String shown = Harness.text(a);
		assertTrue(shown, shown.contains("累计时间:00:25:00\n合格次数:1次") && shown.contains("锻炼地点：体育馆"));
		// The local tab switches the list to records kept on the phone. rows is called again so
		// the new rows are built before the text is read.
		a.findViewById(R.id.local_id).performClick();
		rows((ListView) a.findViewById(R.id.checking_list));
		assertTrue(Harness.text(a).contains("锻炼地点：学校田径场"));
	}

	@Test
	public void j17_checkInKeptOfflineThenUploaded() throws Exception {
		// Builds the record by hand, as the chooser would hand it to the finish screen: a
		// 1,500,000 ms (25 minute) session with an empty route.
		CheckExerciseBean bean = new CheckExerciseBean();
		bean.setExerciseId(1);
		bean.setSemesterId(1);
		bean.setLocation(new ArrayList<LocationBean>());
		bean.setAddress("体育馆");
		bean.setBegintime(System.currentTimeMillis() - 1500000);
		bean.setEndtime(System.currentTimeMillis());
		// The route image arrives under the key imgpath. This differs from img_path, which is used
		// for the photo returned by the camera.
		Intent i = new Intent(ctx, CheckFinishExerciseActivity.class).putExtra("bean", bean)
				.putExtra("imgpath", Exercise.picture("route.jpg", Color.GREEN).getPath());
		final CheckFinishExerciseActivity finish = Harness.start(CheckFinishExerciseActivity.class, i);
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network so it can be restored once the offline step is done.
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, sending stores the result locally instead of uploading it.
		shadowOf(cm).setActiveNetworkInfo(null);
		finish.findViewById(R.id.auth_img_id).performClick();
		Exercise.result(finish, new Intent().putExtra("img_path", Exercise.picture("me.jpg", Color.GRAY).getPath()));
		finish.findViewById(R.id.send_sunnyrun_id).performClick();
		// Checked at once, without waiting: the offline path finishes the screen straight away and
		// shows its toast.
		assertTrue(finish.isFinishing());
		assertEquals("没有网络，结果存入本地", ShadowToast.getTextOfLatestToast());
		// Restores the network so the later upload from the records screen can reach the server.
		shadowOf(cm).setActiveNetworkInfo(net);

		CheckExerciseActivity a = records();
		final ListView list = (ListView) a.findViewById(R.id.checking_list);
		a.findViewById(R.id.local_id).performClick();
		// Shares the third row of the local list, which starts the upload of a phone-kept record.
		rows(list).getChildAt(2).findViewById(R.id.share_id).performClick();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls the adapter's row count, which changes once the upload has been handled.
				return list.getAdapter().getCount() == 3;
			}
		});
		// The local database must be empty after the upload, so the shared record is no longer
		// kept on the phone.
		assertEquals(0, CheckingDBImp.getInstance().getAllCheckingBean(ctx).size());
		JSONObject r = latest();
		assertEquals("体育馆", r.getString("loc_desc"));
		assertEquals(1, r.getInt("status"));
	}
}
