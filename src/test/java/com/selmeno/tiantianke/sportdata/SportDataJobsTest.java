/*
 * Seeds the backend with one sunny run and one check-in exercise, both using the same uploaded map
 * and photo, plus a teacher's homework that the student then answers. It then checks that
 * SportDataView lists all three as the student sees them. The view is set into a plain Activity,
 * and the test waits until the list's adapter holds five rows. It then checks the rows' text and
 * order, and that the run row's map and share buttons start the photo viewer and the share screen.
 */
package com.selmeno.tiantianke.sportdata;

import static com.selmeno.tiantianke.homework.Exercise.as;
import static com.selmeno.tiantianke.homework.Exercise.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.dynamic.activity.DynamicShareActivity;
import com.selmeno.tiantianke.dynamic.bean.DynamicRequestBean;
import com.selmeno.tiantianke.homework.Exercise;
import com.selmeno.tiantianke.image.photoview.TouchPhotoViewActivity;

/** J18: all of a student's sports data in one list (a View of MainActivity, here in a plain activity). */
@RunWith(RobolectricTestRunner.class)
public class SportDataJobsTest {

	@Test
	public void j18_runsCheckInsAndHomeworkInOneList() throws Exception {
		Harness.signIn(Harness.STUDENT);
		String res = Exercise.upload(Harness.STUDENT, "uploadSpecialImage", "map", Exercise.picture("map.jpg", Color.GREEN), "user",
				Exercise.picture("me.jpg", Color.GRAY));
		// A distance of 1200 m over 400 s is what the row must show as 1.2km and 00:06:40 (6 × 60
		// + 40 s). 1200 / 400 = 3.0 m/s, and 3.0 × 3.6 gives the 10.8km/h shown.
		as(Harness.STUDENT, "Sports/addSunshineRunDetail", "school_id", "1", "sunshine_id", "1", "semester_id", "1", "resource", res,
				"distance", "1200", "time", "400", "average_speed", "3.0");
		// stime and etime are milliseconds 1,500,000 apart, so the check-in lasted 25 minutes;
		// only its location text is checked below.
		as(Harness.STUDENT, "Sports/addExerciseDetail", "exercise_id", "1", "semester_id", "1", "resource", res, "stime", "1730000000000",
				"etime", "1730001500000", "loc_desc", "体育馆");
		as(Harness.TEACHER, "Task/addTask", "content", "跳绳200下", "resource", "", "end_time", "1900000000", "class_ids", "3");
		as(Harness.STUDENT, "Task/completeTask", "task_id", "1", "answer", "跳完了", "resource", "");
		Activity host = Harness.start(Activity.class);
		host.setContentView(new SportDataView(host).getSportDataView());
		final ListView list = (ListView) host.findViewById(R.id.sportdata_list);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 5;
			}
		});
		rows(list);
		String shown = Harness.text(host);
		assertTrue(shown, shown.contains("跑步里程：1.2km\n跑步时间：00:06:40\n平均速度：10.8km/h\n消耗卡路里：74.59千卡") && shown.contains("锻炼地点：体育馆")
				&& shown.contains("跳绳200下") && shown.contains("跳完了"));
		int run = shown.indexOf("跑步里程"), check = shown.indexOf("锻炼地点"), task = shown.indexOf("跳完了");
		// The run was added first and the answer last, so the text offsets must fall in the
		// reverse order of creation.
		assertTrue("newest first", task < check && check < run);

		// The fourth child is the run row, since its share text below is the run's.
		list.getChildAt(3).findViewById(R.id.map_img_id).performClick();
		assertEquals(TouchPhotoViewActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		list.getChildAt(3).findViewById(R.id.share_id).performClick();
		Intent share = shadowOf(host).getNextStartedActivity();
		assertEquals(DynamicShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("跑步里程：1.2km\n跑步时间：00:06:40\n平均速度：10.8km/h\n消耗卡路里：74.59千卡",
				((DynamicRequestBean) share.getSerializableExtra("dynamic_request_bean")).getContent());
	}
}
