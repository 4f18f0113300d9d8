/*
 * Tests the homework screens under Robolectric against a live backend, with the teacher and the
 * student each acting through their own UI and through direct backend calls. The helpers create
 * tasks for group 3 as the teacher and read back the newest task, or its first submission, from
 * the backend's list endpoints. Each test signs one user in, starts a screen, clicks through it
 * and the screens it opens, and then checks both the text shown and what the backend now stores.
 * Tasks pile up on the shared backend, so the helpers always take element 0 of the newest-first
 * lists.
 */
package com.selmeno.tiantianke.homework;

import static com.selmeno.tiantianke.homework.Exercise.as;
import static com.selmeno.tiantianke.homework.Exercise.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.SelectImgsActivity;
import com.selmeno.tiantianke.app.activity.ShowListImageActivity;
import com.selmeno.tiantianke.course.activity.AddCourseProjectActivity;
import com.selmeno.tiantianke.homework.activity.CheckEachHomeworkActivity;
import com.selmeno.tiantianke.homework.activity.CheckHomeworkActivity;
import com.selmeno.tiantianke.homework.activity.CreatHomeworkActivity;
import com.selmeno.tiantianke.homework.activity.HomeworkChooseClassActivity;
import com.selmeno.tiantianke.homework.activity.HomeworkListActivity;
import com.selmeno.tiantianke.homework.activity.RemindHomeworkActivity;
import com.selmeno.tiantianke.homework.activity.StudentHomeworkListActivity;
import com.selmeno.tiantianke.homework.activity.doSportsTaskActivity;
import com.selmeno.tiantianke.image.imageviewer.PickPhotoActivity;
import com.selmeno.tiantianke.image.photoview.TouchPhotoViewActivity;

/** J05–J10: homework set by a teacher for a sports group (篮球兴趣组: 李明), done and reviewed. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkJobsTest {

	/** The teacher sets a task for group 3 through the backend, with an uploaded image when given. */
	private static String addTask(String content, File image) throws Exception {
		// An empty resource string stands for a task with no media; otherwise the value returned
		// by the upload of the one image is sent as the task's resource.
		String res = image == null ? "" : Exercise.upload(Harness.TEACHER, "upload", "image[]", image);
		as(Harness.TEACHER, "Task/addTask", "content", content, "resource", res, "end_time", "1900000000", "class_ids", "3",
				"project_id", "4", "project", "跳绳");
		// The task's id is read back rather than taken from the add call, so this relies on the
		// new task being first in the teacher's newest-first list.
		return mine(Harness.TEACHER).getString("id");
	}

	/** The newest task as the given user's list has it. */
	private static JSONObject mine(String uid) throws Exception {
		// With cur_id 0, num 10 and newer 1 the first page is fetched and element 0 is taken as
		// the newest; on an empty list getJSONObject(0) throws a JSONException, so the test fails.
		return as(uid, "Sports/getSportsTask", "cur_id", "0", "num", "10", "newer", "1").getJSONArray("data").getJSONObject(0);
	}

	/** The first submission of a task as the teacher's review list has it. */
	private static JSONObject submission(String task) throws Exception {
		// Submissions come from the teacher's review endpoint for one task; element 0 is enough
		// here because each test has at most one student submitting.
		return as(Harness.TEACHER, "Task/getCompleteTask", "task_id", task, "cur_id", "0", "num", "10").getJSONArray("data").getJSONObject(0);
	}

	/**
	 * The count includes the list's header and footer rows, so n = 3 means one item has loaded and
	 * n = 4 means two.
	 */
	private static void waitRows(final ListView list, final int n) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() >= n;
			}
		});
		rows(list);
	}

	@Test
	public void j05_teacherListsHomeworkAndOpensItsImages() throws Exception {
		Harness.signIn(Harness.TEACHER);
		addTask("跳绳100下", Exercise.picture("task.jpg", Color.BLUE));
		HomeworkListActivity list = Harness.start(HomeworkListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.homework_listview);
		// Three rows are the header, the footer and the task just added.
		waitRows(lv, 3);
		String shown = Harness.text(list);
		// The row must show the group name, the task text and the count 0/1, since the student has
		// not submitted yet.
		assertTrue(shown, shown.contains("篮球兴趣组") && shown.contains("跳绳100下") && shown.contains("0/1"));
		GridView grid = (GridView) lv.findViewById(R.id.dynamic_item_gridview);
		// The image grid is visible only because this task was created with an uploaded image.
		assertEquals(View.VISIBLE, grid.getVisibility());
		grid.performItemClick(null, 0, 0);
		Intent img = shadowOf(list).getNextStartedActivity();
		assertEquals(ShowListImageActivity.class.getName(), img.getComponent().getClassName());
		// The path handed to the image viewer is the server's URL for the upload, not a local
		// file.
		assertTrue(img.getStringExtra("path").startsWith("http://"));
	}

	@Test
	public void j06_teacherCreatesHomeworkWithAnImage() throws Exception {
		Harness.signIn(Harness.TEACHER);
		HomeworkListActivity list = Harness.start(HomeworkListActivity.class);
		list.findViewById(R.id.homework_add_btn).performClick();
		CreatHomeworkActivity create = (CreatHomeworkActivity) Harness.next(list);
		((EditText) create.findViewById(R.id.dynamic_add_content)).setText("运球往返10次");
		// images: the picker hands back a picked file
		create.findViewById(R.id.dynamic_add_img_btn).performClick();
		assertEquals(SelectImgsActivity.class.getName(), shadowOf(create).peekNextStartedActivity().getComponent().getClassName());
		File img = Exercise.picture("ball.jpg", Color.RED);
		// The picker's answer is fed back as an activity result holding a "path" list with one
		// local file.
		Exercise.result(create, new Intent().putStringArrayListExtra("path", new ArrayList<String>(Arrays.asList(img.getPath()))));
		// project picker answers id and name
		create.findViewById(R.id.homework_project_info).performClick();
		assertEquals(AddCourseProjectActivity.class.getName(), shadowOf(create).peekNextStartedActivity().getComponent().getClassName());
		// The project picker answers id 1 and name 篮球, so the created task must carry that project
		// and not the one addTask uses.
		Exercise.result(create, new Intent().putExtra("id", "1").putExtra("course_project", "篮球"));
		// deadline
		create.findViewById(R.id.dynamic_add_etime_re).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based as in DatePicker, so 5 is June; the positive button must be
		// clicked for the date to be taken.
		date.updateDate(2030, 5, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// class: the teacher's sports groups
		create.findViewById(R.id.homework_send_to).performClick();
		final HomeworkChooseClassActivity choose = (HomeworkChooseClassActivity) Harness.next(create);
		final ListView classes = (ListView) choose.findViewById(R.id.class_listview);
		// The group list loads asynchronously, so the test waits for an adapter before counting
		// its rows.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return classes.getAdapter() != null;
			}
		});
		// The teacher has exactly one sports group, which becomes class id 3 below.
		assertEquals(1, classes.getAdapter().getCount());
		classes.performItemClick(null, 0, 0);
		choose.findViewById(R.id.sure_btn).performClick();
		// Robolectric does not pass a result from one activity to another, so the chooser's result
		// intent is handed to the creating screen by hand, matched to the intent it started.
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(choose).getResultIntent());
		assertTrue(Harness.text(create).contains("篮球兴趣组"));

		create.findViewById(R.id.homework_send_btn).performClick();
		final Activity c = create;
		// Sending ends with the screen finishing, which is the sign that the backend call has
		// returned.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return c.isFinishing();
			}
		});
		JSONObject task = mine(Harness.TEACHER);
		assertEquals("篮球", task.getString("project"));
		assertEquals("3", task.getString("class_ids"));
		// the student now has it, with the image
		JSONObject set = mine(Harness.STUDENT);
		assertEquals("运球往返10次", set.getString("content"));
		// The student's copy keeps the uploaded image as its first resource, with type "1".
		assertEquals("1", set.getJSONArray("resource").getJSONObject(0).getString("type"));
	}

	@Test
	public void j06_teacherRemovesEveryImageThenCreatesHomework() throws Exception {
		Harness.signIn(Harness.TEACHER);
		CreatHomeworkActivity create = Harness.start(CreatHomeworkActivity.class);
		((EditText) create.findViewById(R.id.dynamic_add_content)).setText("原地高抬腿");
		create.findViewById(R.id.dynamic_add_img_btn).performClick();
		File img = Exercise.picture("knee.jpg", Color.RED);
		Exercise.result(create, new Intent().putStringArrayListExtra("path", new ArrayList<String>(Arrays.asList(img.getPath()))));
		// the viewer hands back the list with its one image removed
		((GridView) create.findViewById(R.id.dynamic_add_img_gridview)).performItemClick(null, 0, 0);
		// An empty "path" list is what the viewer returns once the only image has been removed, so
		// the task goes out with no media.
		Exercise.result(create, new Intent().putStringArrayListExtra("path", new ArrayList<String>()));
		create.findViewById(R.id.homework_project_info).performClick();
		Exercise.result(create, new Intent().putExtra("id", "1").putExtra("course_project", "篮球"));
		create.findViewById(R.id.dynamic_add_etime_re).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2030, 5, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the date dialog's handling time to run before the class picker is opened.
		Harness.settle(100);
		create.findViewById(R.id.homework_send_to).performClick();
		// The class pick is answered directly with id 3 and the group name, without driving the
		// chooser screen.
		Exercise.result(create, new Intent().putExtra("class_id", "3").putExtra("class_name", "篮球兴趣组"));

		create.findViewById(R.id.homework_send_btn).performClick();
		final Activity c = create;
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return c.isFinishing();
			}
		});
		assertEquals("原地高抬腿", mine(Harness.STUDENT).getString("content"));
	}

	@Test
	public void j07_teacherMarksEachSubmissionThenPassesTheWholeTask() throws Exception {
		Harness.signIn(Harness.TEACHER);
		String id = addTask("折返跑", null);
		// The student uploads a photo and submits it with a text answer through the backend, so
		// the review screens have one submission with an image.
		String res = Exercise.upload(Harness.STUDENT, "upload", "image[]", Exercise.picture("done.jpg", Color.GREEN));
		as(Harness.STUDENT, "Task/completeTask", "task_id", id, "answer", "跑完了", "resource", res);
		HomeworkListActivity list = Harness.start(HomeworkListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.homework_listview);
		waitRows(lv, 3);
		// 1/1 now shows, because the only student has submitted.
		assertTrue(Harness.text(list).contains("1/1"));
		lv.findViewById(R.id.piyue_homework_btn).performClick();
		CheckHomeworkActivity check = (CheckHomeworkActivity) Harness.next(list);
		ListView done = (ListView) check.findViewById(R.id.finish_student_listview);
		waitRows(done, 3);
		// A new submission is listed under the student's nick as not yet reviewed.
		assertTrue(Harness.text(check).contains("李明\n未批改"));
		done.findViewById(R.id.remain_each_btn).performClick();
		CheckEachHomeworkActivity each = (CheckEachHomeworkActivity) Harness.next(check);
		assertTrue(Harness.text(each).contains("学生（李明）\n跑完了"));
		// The submission's image view is shown because the answer was sent with an uploaded
		// picture.
		assertEquals(View.VISIBLE, each.findViewById(R.id.contentImageView).getVisibility());
		each.findViewById(R.id.unpass_btn).performClick();
		Harness.settle(300);
		// Failing the single submission stores status 2 on it.
		assertEquals(2, submission(id).getInt("status"));

		check.findViewById(R.id.homework_check_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.settle(300);
		// Passing the whole task after the confirmation dialog sets the submission to 1, replacing
		// the 2 given to it just before.
		assertEquals(1, submission(id).getInt("status"));
		// what the student then sees
		assertEquals(1, mine(Harness.STUDENT).getJSONArray("complete_data").getJSONObject(0).getInt("status"));
	}

	@Test
	public void j08_teacherRemindsWhoHasNotFinished() throws Exception {
		Harness.signIn(Harness.TEACHER);
		String id = addTask("仰卧起坐30个", null);
		HomeworkListActivity list = Harness.start(HomeworkListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.homework_listview);
		waitRows(lv, 3);
		lv.findViewById(R.id.remind_homework_btn).performClick();
		RemindHomeworkActivity remind = (RemindHomeworkActivity) Harness.next(list);
		ListView who = (ListView) remind.findViewById(R.id.unfinish_student_listview);
		waitRows(who, 3);
		// The one student who has not finished is listed with the number 1.
		assertTrue(Harness.text(remind).contains("1.\n李明"));
		who.findViewById(R.id.remain_each_btn).performClick();
		Harness.settle(300);
		// Reminding one student reports success in a toast.
		assertEquals("提醒成功", ShadowToast.getTextOfLatestToast());
		remind.findViewById(R.id.homework_remind_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.settle(100);
		// Reminding everyone goes through a confirmation dialog and then reports success in a
		// toast.
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// once 李明 has done it, a refresh leaves nobody to remind
		as(Harness.STUDENT, "Task/completeTask", "task_id", id, "answer", "做完了", "resource", "");
		// After the student submits through the backend, refreshing the screen reloads the
		// unfinished list.
		remind.onRefresh();
		Harness.settle(300);
		rows(who);
		// Two rows are only the header and the footer, so nobody is left to remind.
		assertEquals(2, who.getAdapter().getCount());
		assertTrue(Harness.text(remind).indexOf("李明") < 0);
	}

	@Test
	public void j09_studentListsHomeworkWithMediaAndOwnSubmission() throws Exception {
		Harness.signIn(Harness.STUDENT);
		// The student is signed in, but addTask's backend calls name the teacher, so the tasks are
		// still set by the teacher.
		String done = addTask("俯卧撑20个", Exercise.picture("t1.jpg", Color.BLUE));
		addTask("跳绳200下", null);
		as(Harness.STUDENT, "Task/completeTask", "task_id", done, "answer", "做完20个", "resource", "");
		StudentHomeworkListActivity list = Harness.start(StudentHomeworkListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// Four rows: header, footer and the two tasks.
		waitRows(lv, 4);
		String shown = Harness.text(list);
		// The finished task shows the student's answer directly under the task text.
		assertTrue(shown, shown.contains("跳绳200下") && shown.contains("俯卧撑20个\n做完20个"));
		// the newest (unfinished) task first: its button opens the task
		View first = lv.getChildAt(1), second = lv.getChildAt(2);
		first.findViewById(R.id.bottom_img_id).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(doSportsTaskActivity.class.getName(), open.getComponent().getClassName());
		// Child 0 is the header, so child 1 is the newer, unfinished task; its id is one more than
		// the first task's, since the two were added one after the other.
		assertEquals(Long.parseLong(done) + 1, open.getLongExtra("taskid", 0));
		// the finished one shows the task's image, opened full size
		GridView grid = (GridView) second.findViewById(R.id.id_gridview_top);
		assertEquals(View.VISIBLE, grid.getVisibility());
		grid.performItemClick(null, 0, 0);
		// Tapping the finished task's image opens the full-size viewer.
		assertEquals(TouchPhotoViewActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j09_studentLoadsTheNextPageOfHomework() throws Exception {
		Harness.signIn(Harness.STUDENT);
		for (int i = 1; i <= 11; i++)
			addTask("第" + i + "题", null);
		StudentHomeworkListActivity list = Harness.start(StudentHomeworkListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// Ten tasks plus the header and footer make 12 rows.
		waitRows(lv, 12);
		// Loading the next page is triggered directly on the activity instead of by scrolling.
		list.onLoadMore();
		// the eleventh task joins the first ten (header and footer rows besides)
		waitRows(lv, 13);
		assertEquals(13, lv.getAdapter().getCount());
	}

	@Test
	public void j10_studentCompletesHomeworkWithTextAndPhoto() throws Exception {
		Harness.signIn(Harness.STUDENT);
		addTask("立定跳远", null);
		StudentHomeworkListActivity list = Harness.start(StudentHomeworkListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		waitRows(lv, 3);
		lv.findViewById(R.id.bottom_img_id).performClick();
		doSportsTaskActivity task = (doSportsTaskActivity) Harness.next(list);
		((EditText) task.findViewById(R.id.sports_add_content)).setText("跳了2米1");
		// The task screen must show the text 995 once it is open.
		assertTrue(Harness.text(task).contains("995"));
		task.findViewById(R.id.sports_img_takePhoto).performClick();
		// The photo button starts the photo screen for a result; its answer is an "img_path" extra
		// pointing at a local JPEG.
		assertEquals(PickPhotoActivity.class.getName(), shadowOf(task).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		Exercise.result(task, new Intent().putExtra("img_path", Exercise.picture("jump.jpg", Color.YELLOW).getPath()));
		task.findViewById(R.id.sports_send_btn).performClick();
		// The backend is polled until the student's newest task has complete_flag 1, because
		// sending finishes asynchronously; the callable may throw while doing so.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return mine(Harness.STUDENT).getInt("complete_flag") == 1;
			}
		});
		JSONObject c = submission(mine(Harness.STUDENT).getString("id"));
		assertEquals("跳了2米1", c.getString("answer"));
		assertEquals("李明", c.getJSONObject("user_info").getString("nick"));
		// The photo reaches the backend as an uploaded resource with an http URL.
		assertTrue(c.getJSONArray("resource").getJSONObject(0).getString("url").startsWith("http://"));
	}
}
