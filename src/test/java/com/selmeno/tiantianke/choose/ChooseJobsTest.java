/*
 * Tests choosing teachers. The full flow hosts ChooseTeacherView in a bare activity and walks it
 * through the teacher list, the teacher's details and the group chooser, then reads the labels
 * back. A second test shows that confirming a teacher without a group is refused. A third sets
 * choices directly with AppRequestClient.chooseTeacher and checks that the view shows only the
 * later choice of each type. Activities started for a result are built by hand from the recorded
 * intent, and their result is fed back through the shadow.
 */
package com.selmeno.tiantianke.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.qa.QaJobsTest;

/** J19: choosing my sports teacher with one of the teacher's groups. */
@RunWith(RobolectricTestRunner.class)
public class ChooseJobsTest {

	/** ChooseTeacherView in a plain activity, as MainActivity shows it. */
	static ChooseTeacherView view(Activity host) throws Exception {
		// The view is created, set as the host's content and then given 300 ms to load the current
		// choices, so callers read labels that have already been filled.
		ChooseTeacherView v = new ChooseTeacherView(host);
		host.setContentView(v.getChooseTeacherView());
		Harness.settle(300);
		return v;
	}

	/**
	 * Polls until the label's text is exactly equal to the expected string; a partial match does
	 * not count.
	 */
	static void waitText(final TextView t, final String text) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return t.getText().toString().equals(text);
			}
		});
	}

	@Test
	public void j19_choosesSportsTeacherWithGroup() throws Exception {
		Harness.signIn(Harness.STUDENT);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ChooseTeacherView v = view(host);
		TextView sports = (TextView) host.findViewById(R.id.sports_teacher_name_id);
		// No sports teacher has been chosen yet, so the label is empty.
		assertEquals("", sports.getText().toString());
		host.findViewById(R.id.sports_id).performClick();
		Activity all = Harness.next(host);
		QaJobsTest.waitRows(all, R.id.teacher_list_view, "赵老师");
		((ListView) all.findViewById(R.id.teacher_list_view)).performItemClick(null, 1, 0);
		Activity details = Harness.next(all);
		assertTrue(Harness.text(details).contains("田径教练"));
		// The group row starts an activity for a result, which Robolectric records but does not
		// run, so the group chooser is built from the recorded intent.
		details.findViewById(R.id.group_layout_id).performClick();
		ShadowActivity.IntentForResult forGroup = shadowOf(details).getNextStartedActivityForResult();
		Activity groups = Robolectric.buildActivity(ChooseSportsGroupActivity.class, forGroup.intent).setup().get();
		QaJobsTest.waitRows(groups, R.id.choose_list_item, "田径队");
		groups.findViewById(R.id.sports_send_btn).performClick();
		// Passes the chooser's result intent back to the details screen as RESULT_OK, as the
		// system would.
		shadowOf(details).receiveResult(forGroup.intent, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
		assertTrue(Harness.text(details).contains("田径队"));
		details.findViewById(R.id.confirm_btn).performClick();
		QaJobsTest.waitFinish(details);
		// The host is a plain Activity that knows nothing of the view, so the view's onResume is
		// called by hand to reload the labels.
		v.onResume();
		waitText(sports, "赵老师(田径队)");
		// Choosing a sports teacher leaves the check teacher label untouched.
		assertEquals("", ((TextView) host.findViewById(R.id.check_teacher_name_id)).getText().toString());
	}

	@Test
	public void confirmingWithoutGroupIsRefused() throws Exception {
		Harness.signIn(Harness.STUDENT);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		view(host);
		host.findViewById(R.id.check_id).performClick();
		Activity all = Harness.next(host);
		QaJobsTest.waitRows(all, R.id.teacher_list_view, "王老师");
		((ListView) all.findViewById(R.id.teacher_list_view)).performItemClick(null, 0, 0);
		Activity details = Harness.next(all);
		details.findViewById(R.id.confirm_btn).performClick();
		Harness.settle(50);
		// Without a group, confirm shows a toast and the details screen stays open.
		assertEquals("必须选择群组", ShadowToast.getTextOfLatestToast());
		assertTrue(!details.isFinishing());
	}

	@Test
	public void laterChoiceReplacesEarlierOfSameType() throws Exception {
		Harness.signIn(Harness.STUDENT);
		// A new one-slot array is used for each call, so each await waits on the answer to its own
		// request.
		String[] out = new String[1];
		AppRequestClient.chooseTeacher(Harness.TEACHER, 1, "3", QaJobsTest.into(out));
		QaJobsTest.await(out);
		out = new String[1];
		// This is a second type-1 choice. The view must end up showing this later one and not the
		// choice made just before it.
		AppRequestClient.chooseTeacher(Harness.TEACHER2, 1, "5", QaJobsTest.into(out));
		QaJobsTest.await(out);
		out = new String[1];
		AppRequestClient.chooseTeacher(Harness.TEACHER, 2, "4", QaJobsTest.into(out));
		QaJobsTest.await(out);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		view(host);
		// The check label shows the teacher and group of the type-2 call, while the sports label
		// shows a different teacher. This means the type-1 entry that remains is the later call.
		waitText((TextView) host.findViewById(R.id.check_teacher_name_id), "王老师(晨跑考勤组)");
		assertEquals("赵老师(田径队)", ((TextView) host.findViewById(R.id.sports_teacher_name_id)).getText().toString());
	}
}
