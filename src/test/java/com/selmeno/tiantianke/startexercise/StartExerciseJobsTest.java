/*
 * Checks StartExerciseView, the student's overview, where the sunny run, check-in exercise and
 * homework rows each have a bottom button that starts the matching screen. overview() sets the
 * view into a plain Activity and returns it once the adapter holds five rows. The test reads
 * children 1 to 3 and checks each started Intent's target class and extras. After the student
 * answers the homework, a fresh overview is built, and the same homework button then starts
 * ChooseGroupActivity instead of doSportsTaskActivity.
 */
package com.selmeno.tiantianke.startexercise;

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
import android.widget.ListView;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.checking.CheckExerciseBean;
import com.selmeno.tiantianke.checking.ChooseFieldActivity;
import com.selmeno.tiantianke.homework.activity.ChooseGroupActivity;
import com.selmeno.tiantianke.homework.activity.doSportsTaskActivity;
import com.selmeno.tiantianke.sunnyrun.SunnyRunBean;
import com.selmeno.tiantianke.sunnyrun.SunnyTakeExerciseActivity;

/** J11: the student's overview of the sunny run, the check-in exercise and homework (a View of MainActivity, here in a plain activity). */
@RunWith(RobolectricTestRunner.class)
public class StartExerciseJobsTest {

	/** The overview in a plain activity, once its five rows are there. */
	private static Activity overview() throws Exception {
		Activity host = Harness.start(Activity.class);
		host.setContentView(new StartExerciseView(host).getStartExerciseView());
		final ListView list = (ListView) host.findViewById(R.id.startexercise_list);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 5;
			}
		});
		rows(list);
		return host;
	}

	@Test
	public void j11_overviewStartsEachExercise() throws Exception {
		Harness.signIn(Harness.STUDENT);
		// This is the only task the test creates, for class_ids 3, so the homework row is expected
		// to carry task id 1.
		as(Harness.TEACHER, "Task/addTask", "content", "跳绳200下", "resource", "", "end_time", "1900000000", "class_ids", "3");
		Activity host = overview();
		ListView list = (ListView) host.findViewById(R.id.startexercise_list);
		String shown = Harness.text(host);
		assertTrue(shown, shown.contains("阳光长跑") && shown.contains("考勤锻炼") && shown.contains("体育作业\n截止日期：") && shown.contains("跳绳200下"));

		// Children 1, 2 and 3 are the sunny run, check-in and homework rows, in that order; each
		// click is checked through the next started Intent.
		list.getChildAt(1).findViewById(R.id.bottom_img_id).performClick();
		Intent run = shadowOf(host).getNextStartedActivity();
		assertEquals(SunnyTakeExerciseActivity.class.getName(), run.getComponent().getClassName());
		assertEquals(1, ((SunnyRunBean) run.getSerializableExtra("bean")).getSunshineId());
		list.getChildAt(2).findViewById(R.id.bottom_img_id).performClick();
		Intent check = shadowOf(host).getNextStartedActivity();
		assertEquals(ChooseFieldActivity.class.getName(), check.getComponent().getClassName());
		// The check-in rules travel as the serializable bean extra; its location at index 1 must
		// be the 体育馆 entry with an 80 radius.
		CheckExerciseBean rules = (CheckExerciseBean) check.getSerializableExtra("bean");
		assertEquals("体育馆", rules.getLocation().get(1).addr);
		assertEquals(80, rules.getLocation().get(1).radius);
		list.getChildAt(3).findViewById(R.id.bottom_img_id).performClick();
		Intent task = shadowOf(host).getNextStartedActivity();
		assertEquals(doSportsTaskActivity.class.getName(), task.getComponent().getClassName());
		assertEquals(1, task.getLongExtra("taskid", 0));

		// answered, the homework row offers share
		as(Harness.STUDENT, "Task/completeTask", "task_id", "1", "answer", "跳完了", "resource", "");
		// The overview is built again after the answer, so the list loads anew and the homework
		// row reflects the completed task.
		host = overview();
		((ListView) host.findViewById(R.id.startexercise_list)).getChildAt(3).findViewById(R.id.bottom_img_id).performClick();
		assertEquals(ChooseGroupActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
