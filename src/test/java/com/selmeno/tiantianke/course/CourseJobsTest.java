/*
 * Drives the course screens against the test backend and checks both what the screens show and the
 * rows the backend stores in its tables, read through Harness.table. List rows are read by
 * rendering each adapter row afresh and gathering its text. Loads that finish later are awaited by
 * polling a condition with Harness.waitFor. Child screens opened for a result are handed back to
 * their parent with back. Each test signs in as a given user first, since which courses, buttons
 * and stored owner appear depends on who is signed in.
 */
package com.selmeno.tiantianke.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.MyContants;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.course.activity.AddClasshourActivity;
import com.selmeno.tiantianke.course.activity.ClassDetailActivity;
import com.selmeno.tiantianke.course.activity.CourseDetailActivity;
import com.selmeno.tiantianke.course.activity.CourseListActivity;
import com.selmeno.tiantianke.course.activity.CreatCourseActivity;
import com.selmeno.tiantianke.course.activity.HotWordSearchActivity;
import com.selmeno.tiantianke.dynamic.PostsJobsTest;
import com.selmeno.tiantianke.homework.Exercise;
import com.selmeno.tiantianke.image.ImagesJobsTest;
import com.teldara.utils.DateUtil;
import com.teldara.utils.StringUtil;

/** J20-J28: courses, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

	/**
	 * Unwraps a HeaderViewListAdapter, so the positions used by row and rows count only data rows
	 * and skip any header or footer views.
	 */
	static ListAdapter adapter(Activity a, int listId) {
		ListAdapter ad = ((ListView) a.findViewById(listId)).getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** The row of a list that shows the text (as the adapter draws it), or null. */
	static View row(Activity a, int listId, String text) {
		ListAdapter ad = adapter(a, listId);
		for (int i = 0; i < ad.getCount(); i++) {
			// Passing a null convertView builds a new, detached row, so clicks on it run that
			// row's listeners even though it is not the view on screen.
			View v = ad.getView(i, null, (ListView) a.findViewById(listId));
			// The match is a substring test on the row's whole text, so the first row that
			// contains the text wins.
			if (Harness.text(v, new StringBuilder()).contains(text))
				return v;
		}
		// No row has the text; callers that chain findViewById on the result then fail with a
		// NullPointerException.
		return null;
	}

	static String rows(Activity a, int listId) {
		StringBuilder b = new StringBuilder();
		ListAdapter ad = adapter(a, listId);
		for (int i = 0; i < ad.getCount(); i++)
			Harness.text(ad.getView(i, null, (ListView) a.findViewById(listId)), b.append('|'));
		return b.toString();
	}

	static void waitRows(final Activity a, final int listId, final String text, final boolean shown) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Holds until the text's presence equals shown, so the same helper waits for a row
				// to appear or to go away.
				return rows(a, listId).contains(text) == shown;
			}
		});
	}

	/** Types into the screen's text field and taps its send button. */
	static void type(Activity a, int editId, String text, int sendId) {
		((EditText) a.findViewById(editId)).setText(text);
		// performClick runs the send listener at once, on the test thread.
		a.findViewById(sendId).performClick();
	}

	/** Hands the screen that started child for a result what child set. */
	static void back(Activity parent, Activity child) {
		// Takes the next start-for-result recorded on parent, so every child must be handed back
		// once, in the order the children were started.
		ShadowActivity.IntentForResult r = shadowOf(parent).getNextStartedActivityForResult();
		// Delivers the code and intent the child set with setResult, as if the child had finished.
		shadowOf(parent).receiveResult(r.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Picks row position of a choice screen the parent opened from rowId, and hands it back. */
	static void choose(Activity parent, int rowId, int listId, int position, int sendId) throws Exception {
		parent.findViewById(rowId).performClick();
		Activity c = Harness.next(parent);
		((ListView) c.findViewById(listId)).performItemClick(null, position, 0);
		c.findViewById(sendId).performClick();
		back(parent, c);
	}

	static void waitToast(final String text) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so an earlier toast with the same text
				// already satisfies it, which is why j22 resets the toasts between two operations.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static Map<String, Object> course(String name) throws Exception {
		// Scans the backend courses table for the first row with this name; null if there is none,
		// which lets waitFor hold until a course is created.
		for (Map<String, Object> c : Harness.table("courses"))
			if (name.equals(c.get("name")))
				return c;
		return null;
	}

	/** The course list, with the first page of my courses shown. */
	static CourseListActivity list(String firstRow) throws Exception {
		CourseListActivity list = Harness.start(CourseListActivity.class);
		// Waiting for a known row means the first page has loaded before the test goes on.
		waitRows(list, R.id.course_listview, firstRow, true);
		return list;
	}

	/** Opens 篮球基础训练 from my courses and shows its outline. */
	static Activity detail() throws Exception {
		CourseListActivity list = list("篮球基础训练");
		ListView lv = (ListView) list.findViewById(R.id.course_listview);
		// performItemClick counts the ListView's own rows, header views included, unlike the
		// positions of the unwrapped adapter.
		lv.performItemClick(null, 1, 0);
		Activity d = Harness.next(list);
		// The outline tab loads in the background, so it is awaited by one of its lesson titles.
		d.findViewById(R.id.course_classhour_btn).performClick();
		waitRows(d, R.id.classhour_listview, "运球基本功", true);
		return d;
	}

	@Test
	public void j20_browsesMyAndAllCoursesWithFilters() throws Exception {
		Harness.signIn(Harness.STUDENT2);
		CourseListActivity list = list("篮球基础训练");
		// The running course is not among this student's courses, only among all courses.
		assertFalse(rows(list, R.id.course_listview).contains("中长跑提高课"));
		list.findViewById(R.id.course_all_list_text).performClick();
		waitRows(list, R.id.course_listview, "中长跑提高课", true);
		assertTrue(rows(list, R.id.course_listview).contains("篮球基础训练"));
		// The filter popup's grade list is built from the grade info, so the test waits until that
		// info has loaded before opening it.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !StringUtil.isEmpty(UserInfo.getGradeInfo());
			}
		});
		list.findViewById(R.id.course_show_btn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView projects = (GridView) popup.getContentView().findViewById(R.id.course_project_listview);
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < projects.getAdapter().getCount(); i++)
			Harness.text(projects.getAdapter().getView(i, null, projects), cells.append('|'));
		assertEquals("|全部\n|篮球\n|足球\n|跑步\n|跳绳\n", cells.toString());
		// Position 3 is Running, counting from All at 0 in the cells checked above.
		projects.performItemClick(null, 3, 0);
		waitRows(list, R.id.course_listview, "篮球基础训练", false);
		assertTrue(rows(list, R.id.course_listview).contains("中长跑提高课"));
		((AdapterView<?>) popup.getContentView().findViewById(R.id.course_grade_listview)).performItemClick(null, 1, 0);
		waitRows(list, R.id.course_listview, "中长跑提高课", false);
		assertTrue(rows(list, R.id.course_listview).contains("篮球基础训练"));
	}

	@Test
	public void j21_searchesByHotWordAndByText() throws Exception {
		Harness.signIn(Harness.STUDENT);
		final HotWordSearchActivity s = Harness.start(HotWordSearchActivity.class);
		final GridView hot = (GridView) s.findViewById(R.id.hot_tuijian);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hot.getAdapter().getCount() > 0;
			}
		});
		// the most joined course heads the hot words
		assertEquals("篮球基础训练", hot.getAdapter().getItem(0));
		hot.performItemClick(null, 0, 0);
		Activity found = Harness.next(s);
		waitRows(found, R.id.course_listview, "篮球基础训练", true);
		assertFalse(rows(found, R.id.course_listview).contains("中长跑提高课"));
		// Search results are shown without the list's menu bar.
		assertEquals(View.GONE, found.findViewById(R.id.course_menu_re).getVisibility());
		// On this screen the button with id cancel_id sends the text search.
		type(s, R.id.search_txt_id, "配速", R.id.cancel_id);
		found = Harness.next(s);
		waitRows(found, R.id.course_listview, "中长跑提高课", true);
		assertFalse(rows(found, R.id.course_listview).contains("篮球基础训练"));
	}

	@Test
	public void j22_joinsAndLeavesACourse() throws Exception {
		Harness.signIn(Harness.STUDENT);
		CourseListActivity list = Harness.start(CourseListActivity.class);
		// my courses: none yet
		Harness.settle(300);
		list.findViewById(R.id.course_all_list_text).performClick();
		waitRows(list, R.id.course_listview, "中长跑提高课", true);
		row(list, R.id.course_listview, "中长跑提高课").findViewById(R.id.join_quit_id).performClick();
		waitToast("操作成功");
		// Joining shows up in the backend as this student's uid in the course's learners.
		assertTrue(learners(course("中长跑提高课")).contains(Harness.STUDENT));
		Harness.settle(300);
		list.findViewById(R.id.course_my_list_text).performClick();
		waitRows(list, R.id.course_listview, "篮球基础训练", false);
		assertTrue(rows(list, R.id.course_listview).contains("中长跑提高课"));
		// Clears the first toast, so the waitToast below waits for the quit's own toast.
		ShadowToast.reset();
		row(list, R.id.course_listview, "中长跑提高课").findViewById(R.id.join_quit_id).performClick();
		waitToast("操作成功");
		// After quitting, the course leaves the list of my courses.
		waitRows(list, R.id.course_listview, "中长跑提高课", false);
		assertFalse(learners(course("中长跑提高课")).contains(Harness.STUDENT));
	}

	@Test
	public void j23_createsACourse() throws Exception {
		Harness.signIn(Harness.TEACHER);
		CourseListActivity list = list("篮球基础训练");
		list.findViewById(R.id.course_add_btn).performClick();
		Activity c = Harness.next(list);
		assertTrue(Harness.text(c).contains("创建课程"));
		c.findViewById(R.id.creat_course_name).performClick();
		Activity n = Harness.next(c);
		type(n, R.id.course_name_edittext, "花样跳绳", R.id.course_name_send_btn);
		// Every Harness.next is paired with a back in the same order, since back takes the
		// parent's next start-for-result.
		back(c, n);
		c.findViewById(R.id.creat_course_intro).performClick();
		n = Harness.next(c);
		type(n, R.id.course_intro_edittext, "单摇、双摇与交叉跳", R.id.course_intro_send_btn);
		back(c, n);
		// With the picks below, the summary checked later must show ￥24, 跳绳 and 初二, and the stored
		// status must be 1.
		choose(c, R.id.creat_course_price, R.id.price_listview, 4, R.id.course_price_send_btn);
		choose(c, R.id.creat_course_project, R.id.project_listview, 3, R.id.course_project_send_btn);
		choose(c, R.id.creat_course_grade, R.id.grade_listview, 1, R.id.course_grade_send_btn);
		choose(c, R.id.creat_course_status, R.id.status_listview, 0, R.id.course_status_send_btn);
		c.findViewById(R.id.creat_course_btime).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 8 shows as month 9 in the summary below.
		date.updateDate(2025, 8, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.settle(50);
		// Joins the screen's lines with '|' so the labels and the values picked can be checked in
		// order in a single string.
		assertTrue(Harness.text(c).replace("\n", "|").contains("花样跳绳|描述|单摇、双摇与交叉跳|价格|价格：￥24|项目|跳绳|年级|初二|开始时间|2025-9-1"));
		// the camera writes the logo photo where it was asked to
		Robolectric.setupContentProvider(PostsJobsTest.MediaScanner.class, MediaStore.AUTHORITY);
		c.findViewById(R.id.creat_course_logo).performClick();
		ShadowActivity.IntentForResult cam = shadowOf(c).getNextStartedActivityForResult();
		// The camera intent names the file to write in EXTRA_OUTPUT; the test writes a JPEG there
		// itself in the camera's place.
		File photo = new File(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream fo = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, fo);
		fo.close();
		// The result carries no data intent, so the screen must take the photo from the path it
		// asked for.
		shadowOf(c).receiveResult(cam.intent, Activity.RESULT_OK, null);
		c.findViewById(R.id.course_send_btn).performClick();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return course("花样跳绳") != null;
			}
		});
		Map<String, Object> made = course("花样跳绳");
		// begin_time is compared with DateUtil.getTime applied to the date as shown, so screen and
		// backend are held to the same conversion.
		assertEquals("单摇、双摇与交叉跳|24|跳绳|初二|1|10001|" + DateUtil.getTime("2025-9-1"), made.get("intro") + "|" + made.get("price") + "|"
				+ made.get("project") + "|" + made.get("grade") + "|" + made.get("status") + "|" + made.get("owner") + "|" + made.get("begin_time"));
		// The logo is stored as the URL of an uploaded file, not as a local path.
		assertTrue(String.valueOf(made.get("logo")).startsWith("http://" + MyContants.DO_MAIN + "/data/upload/"));
		list = list("花样跳绳");
		String shown = Harness.text(row(list, R.id.course_listview, "花样跳绳"), new StringBuilder());
		assertTrue(shown, shown.contains("状态:发布") && shown.contains("￥24"));
	}

	@Test
	public void j23_refusesACourseWithoutAName() throws Exception {
		Harness.signIn(Harness.TEACHER);
		Activity c = Harness.start(CreatCourseActivity.class);
		c.findViewById(R.id.creat_course_intro).performClick();
		Activity n = Harness.next(c);
		type(n, R.id.course_intro_edittext, "没有名字的课", R.id.course_intro_send_btn);
		back(c, n);
		c.findViewById(R.id.course_send_btn).performClick();
		// The toast is read at once, so the name check must run before any request is sent.
		assertEquals("请输入课程名称", ShadowToast.getTextOfLatestToast());
		Harness.settle(300);
		// After waiting, the courses table still holds only its two seeded rows, so no course was
		// stored.
		assertEquals(2, Harness.table("courses").size());
	}

	@Test
	public void j23_keepsTheLogoPhotoWhenRecreatedDuringTheCamera() throws Exception {
		Harness.signIn(Harness.TEACHER);
		ActivityController<CreatCourseActivity> ctl = Robolectric.buildActivity(CreatCourseActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CreatCourseActivity.class)).setup();
		Robolectric.setupContentProvider(PostsJobsTest.MediaScanner.class, MediaStore.AUTHORITY);
		ctl.get().findViewById(R.id.creat_course_logo).performClick();
		ShadowActivity.IntentForResult cam = shadowOf(ctl.get()).getNextStartedActivityForResult();
		File photo = new File(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream fo = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, fo);
		fo.close();
		// the system drops the screen while the camera is in front
		ctl.recreate();
		// The result goes to the recreated instance with the original request code, so the check
		// passes only if the photo path outlives the recreation.
		shadowOf(ctl.get()).callOnActivityResult(cam.requestCode, Activity.RESULT_OK, null);
		// the photo replaces the default cover
		assertEquals(ImageView.ScaleType.FIT_XY, ((ImageView) ctl.get().findViewById(R.id.creat_course_logo_imageview)).getScaleType());
	}

	@Test
	public void j24_editsMyCourse() throws Exception {
		Harness.signIn(Harness.TEACHER);
		CourseListActivity list = list("篮球基础训练");
		// Each row of my courses has its own edit button, which opens the create screen in edit
		// mode.
		row(list, R.id.course_listview, "篮球基础训练").findViewById(R.id.edit_class_id).performClick();
		Activity c = Harness.next(list);
		assertTrue(Harness.text(c).contains("编辑课程\n"));
		assertTrue(Harness.text(c).contains("篮球基础训练"));
		c.findViewById(R.id.creat_course_intro).performClick();
		Activity n = Harness.next(c);
		type(n, R.id.course_intro_edittext, "运球、传球、投篮与简单战术", R.id.course_intro_send_btn);
		back(c, n);
		// Price position 7 must be stored and shown as 42.
		choose(c, R.id.creat_course_price, R.id.price_listview, 7, R.id.course_price_send_btn);
		c.findViewById(R.id.course_send_btn).performClick();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "运球、传球、投篮与简单战术".equals(course("篮球基础训练").get("intro"));
			}
		});
		// end_time must keep the stated value through the edit; it is joined with the new price so
		// that a failure shows both.
		assertEquals("1735660800 42", course("篮球基础训练").get("end_time") + " " + course("篮球基础训练").get("price"));
		list = list("篮球基础训练");
		String shown = Harness.text(row(list, R.id.course_listview, "篮球基础训练"), new StringBuilder());
		assertTrue(shown, shown.contains("运球、传球、投篮与简单战术") && shown.contains("￥42"));
	}

	@Test
	public void j25_deletesMyCourse() throws Exception {
		Harness.signIn(Harness.TEACHER);
		CourseListActivity list = list("篮球基础训练");
		row(list, R.id.course_listview, "篮球基础训练").findViewById(R.id.delete_class_id).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitRows(list, R.id.course_listview, "篮球基础训练", false);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, course("篮球基础训练"));
		// After the course is gone, the lessons table is left with one row.
		assertEquals(1, Harness.table("lessons").size());
	}

	@Test
	public void j26_opensACourseAndItsOutline() throws Exception {
		Harness.signIn(Harness.STUDENT2);
		Activity d = detail();
		assertTrue(d instanceof CourseDetailActivity);
		String text = Harness.text(d);
		assertTrue(text, text.contains("篮球基础训练\n价格：￥30\n老师：王老师\n报名人数：1\n已发布\n"));
		// The add-lesson button is hidden for a learner; j28 checks that a teacher sees it.
		assertEquals(View.GONE, d.findViewById(R.id.classhour_add_btn).getVisibility());
		assertTrue(rows(d, R.id.classhour_listview).contains("|1. 运球基本功：高低运球与换手\n|2. 双手胸前传球与接球"));
		d.findViewById(R.id.course_intro_btn).performClick();
		// The intro tab shows the course description in the same screen.
		assertTrue(Harness.text(d).contains("运球、传球与投篮入门"));
	}

	@Test
	public void j27_opensAClassHourAndPostsACommentAndAReply() throws Exception {
		Harness.signIn(Harness.STUDENT2);
		Activity d = detail();
		row(d, R.id.classhour_listview, "运球基本功").performClick();
		Activity c = Harness.next(d);
		assertTrue(c instanceof ClassDetailActivity);
		assertTrue(Harness.text(c).contains("运球基本功：高低运球与换手"));
		c.findViewById(R.id.class_work_txt).performClick();
		// Each task row shows its done count over the learner count, here none of one.
		waitRows(c, R.id.classhour_work_listview, "原地高低运球各100次\n完成人数:0/1", true);
		assertTrue(rows(c, R.id.classhour_work_listview).contains("绕桩换手运球3组"));
		// the learner does the first one: a text and a photo
		row(c, R.id.classhour_work_listview, "原地高低运球各100次").findViewById(R.id.dowork_img).performClick();
		Activity task = Harness.next(c);
		// The task screen gets the tapped task's id as the taskid extra.
		assertEquals(10001, task.getIntent().getLongExtra("taskid", 0));
		((EditText) task.findViewById(R.id.sports_add_content)).setText("运了两百次");
		task.findViewById(R.id.sports_img_takePhoto).performClick();
		// Exercise.result hands the task screen a picture path as if the camera step had returned
		// it.
		Exercise.result(task, new Intent().putExtra("img_path", Exercise.picture("dribble.jpg", Color.GREEN).getPath()));
		task.findViewById(R.id.sports_send_btn).performClick();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Harness.table("completions").size() == 1;
			}
		});
		Map<String, Object> done = Harness.table("completions").get(0);
		// The stored completion joins task id, user id, answer text and the count of attached
		// resources: one photo.
		assertEquals("10001 10003 运了两百次 1", done.get("task_id") + " " + done.get("user_id") + " " + done.get("answer") + " "
				+ ((List<?>) done.get("resource")).size());
		c.findViewById(R.id.class_work_txt).performClick();
		// Reopening the work tab reloads the tasks and shows the count at one of one.
		waitRows(c, R.id.classhour_work_listview, "原地高低运球各100次\n完成人数:1/1", true);
		c.findViewById(R.id.class_talk_txt).performClick();
		ListView talk = (ListView) c.findViewById(R.id.classhour_talk_listview);
		// Clicking the rendered first row of the talk list opens the input screen for a new
		// comment.
		talk.getAdapter().getView(0, null, talk).performClick();
		Activity in = Harness.next(c);
		type(in, R.id.input_text, "运球时要看球吗？", R.id.input_send_btn);
		// The input screen finishes itself once the comment has been sent.
		waitFinish(in);
		c.findViewById(R.id.class_talk_txt).performClick();
		waitRows(c, R.id.classhour_talk_listview, "张华\n运球时要看球吗？", true);
		// The comment icon on a comment's row opens the input for a reply to it.
		row(c, R.id.classhour_talk_listview, "运球时要看球吗").findViewById(R.id.comment_img).performClick();
		in = Harness.next(c);
		type(in, R.id.input_text, "抬头看场上", R.id.input_send_btn);
		waitFinish(in);
		c.findViewById(R.id.class_talk_txt).performClick();
		// The reply is drawn under its comment as the replier's name, a colon and the text.
		waitRows(c, R.id.classhour_talk_listview, "运球时要看球吗？\n张华:抬头看场上", true);
	}

	@Test
	public void j28_uploadsAClassHourVideo() throws Exception {
		Harness.signIn(Harness.TEACHER);
		Activity d = detail();
		assertEquals(View.VISIBLE, d.findViewById(R.id.classhour_add_btn).getVisibility());
		d.findViewById(R.id.classhour_add_btn).performClick();
		Activity a = Harness.next(d);
		assertTrue(a instanceof AddClasshourActivity);
		a.findViewById(R.id.class_desc_layout).performClick();
		Activity in = Harness.next(a);
		type(in, R.id.input_text, "传球要领", R.id.input_send_btn);
		back(a, in);
		a.findViewById(R.id.class_work_layout).performClick();
		Activity w = Harness.next(a);
		// In the homework screen this button opens the input for a new task.
		w.findViewById(R.id.classhour_send_btn).performClick();
		in = Harness.next(w);
		type(in, R.id.input_text, "对墙传球50次", R.id.input_send_btn);
		back(w, in);
		assertTrue(rows(w, R.id.work_listview).contains("对墙传球50次"));
		w.findViewById(R.id.back_btn).performClick();
		// back_btn sets the homework screen's result, which back then hands to the add-lesson
		// screen.
		back(a, w);
		assertTrue(Harness.text(a).contains("传球要领\n课时作业\n1个作业"));
		// the gallery hands back a video of the device's media store
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.mp4");
		FileOutputStream os = new FileOutputStream(video);
		// The time in the content makes the file differ from run to run, so the bytes fetched
		// below must come from this upload.
		os.write(("video " + System.nanoTime()).getBytes("UTF-8"));
		os.close();
		Robolectric.setupContentProvider(ImagesJobsTest.Gallery.class, "media");
		// The provider's scan_file call returns the content URI of the scanned file in
		// EXTRA_STREAM, as a gallery pick would.
		Uri row = RuntimeEnvironment.getApplication().getContentResolver().call("media", "scan_file", video.getPath(), null)
				.getParcelable(Intent.EXTRA_STREAM);
		a.findViewById(R.id.addvideo_txt).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(row));
		a.findViewById(R.id.classhour_send_btn).performClick();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The upload shows a dialog while it runs; it closing means the send is over.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// The last row of the files table is the one this upload added, and it must record type 2.
		Map<String, Object> f = Harness.table("files").get(Harness.table("files").size() - 1);
		assertEquals("2", f.get("type"));
		InputStream got = new URL(String.valueOf(f.get("url"))).openStream();
		// Fetches the stored URL and compares its bytes with the local video, so what was uploaded
		// must be the picked file itself.
		assertEquals(new String(Files.readAllBytes(video.toPath()), "UTF-8"), new String(got.readAllBytes(), "UTF-8"));
		got.close();
		// the video gone: the failed upload is told as one
		video.delete();
		a.findViewById(R.id.classhour_send_btn).performClick();
		waitToast("资源上传失败");
		// showedToast looks at all toasts shown, so the network message must have been shown along
		// with the upload failure.
		assertTrue(ShadowToast.showedToast("网络异常"));
	}

	static void waitFinish(final Activity a) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polled, because the input screen finishes only after its send completes.
				return a.isFinishing();
			}
		});
	}

	/** The enrolled uids of a backend course row. */
	@SuppressWarnings("unchecked")
	static List<Object> learners(Map<String, Object> c) {
		return (List<Object>) c.get("learners");
	}
}
