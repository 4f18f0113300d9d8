/*
 * Robolectric tests that drive the physical-test screens from end to end: teacher set-up, result
 * entry, stopwatch timing with ranks, upload and prescriptions, and the student views of grades,
 * health, prescriptions and bookings. Each test signs in through Harness and works the screens by
 * clicking their controls. It follows started activities with Harness.next and hands picker
 * results back through back. It then checks both the views and the rows stored locally or the
 * server's answers. Local tables are emptied before every test, and asynchronous work is awaited
 * by polling with Harness.waitFor. Static helpers hold the shared steps, so tests combine them
 * freely.
 */
package com.selmeno.testmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.table.TableUtils;
import com.selmeno.testmanage.bean.BeginTestBean;
import com.selmeno.testmanage.bean.InputingBean;
import com.selmeno.testmanage.bean.MyClassBean;
import com.selmeno.testmanage.bean.SelectOptionBean;
import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.testmanage.bean.TestRecordBean;
import com.selmeno.testmanage.bean.TimingBean;
import com.selmeno.testmanage.db.dbutils.DatabaseHelper;
import com.selmeno.testmanage.model.server.InputingServerImpl;
import com.selmeno.testmanage.model.server.TestRecordServerImpl;
import com.selmeno.testmanage.model.server.TimingServerImpl;
import com.selmeno.testmanage.net.AppRequestClient;
import com.selmeno.testmanage.net.MyAsyncHttpResponseHandler;
import com.selmeno.testmanage.utils.MyContants;
import com.selmeno.testmanage.utils.Tools;
import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.LoginCallBack;
import com.selmeno.tiantianke.app.request.LoginRequest;
import com.selmeno.tiantianke.dynamic.PostsJobsTest;
import com.selmeno.tiantianke.utils.DateUtil;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** J72–J80: the physical-test module, teacher and student side, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class TestManageJobsTest {

	@Before
	public void emptyLocalTables() throws Exception {
		// Clears the four tables the module writes, so records from one test never appear in
		// another's lists or queries.
		DatabaseHelper h = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
		for (Class<?> c : new Class<?>[] { StudentBean.class, TimingBean.class, TestRecordBean.class, InputingBean.class })
			TableUtils.clearTable(h.getConnectionSource(), c);
		// Released once for the one getHelper call, keeping the helper's use count balanced.
		OpenHelperManager.releaseHelper();
	}

	/** Enters the module as ControlRoleFlow does from the home screen (role 2 teacher, 3 student). */
	static Activity enter(int role, String uid) throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// Uses the token from UserInfo, which is why every test that enters signs in first.
		new ControlRoleFlow().onEnter(home, role, uid, UserInfo.getToken());
		return Harness.next(home);
	}

	/** The picker a screen started for a result, created and resumed. */
	static Activity picker(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		return Harness.next(from);
	}

	/** Hands the result a picker set back to the screen that started it, parcelled as between processes. */
	static void back(Activity from, Activity picker) {
		// Writing the result to a parcel and reading it back gives the screen copied extras, as
		// across processes, so beans that do not parcel correctly fail here.
		Parcel p = Parcel.obtain();
		shadowOf(picker).getResultIntent().writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		// Parcelable beans in the extras are loaded with the test's class loader when the screen
		// reads them.
		copy.setExtrasClassLoader(TestManageJobsTest.class.getClassLoader());
		// The picker's own starting intent is passed, so the result goes back to the request the
		// screen made.
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), copy);
	}

	/** The list of a screen once it shows at least n rows (a fragment's list appears when it is attached). */
	static ListView rows(final Activity a, final int id, final int n) throws Exception {
		// Polls until the list exists, has an adapter, and its own adapter holds n rows; header
		// and footer rows are not counted.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) a.findViewById(id);
				return l != null && l.getAdapter() != null && wrapped(l).getCount() >= n;
			}
		});
		return (ListView) a.findViewById(id);
	}

	static View row(ListView l, int pos) {
		// Builds a fresh row view from the adapter instead of reading an on-screen child.
		return l.getAdapter().getView(pos, null, l);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitText(final Activity a, final int id, final String want) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, id).equals(want);
			}
		});
	}

	/** Taps the right-hand button of the CustomDialog on screen. */
	static void confirmDialog() {
		// Acts on the most recently shown dialog, so it must follow the click that opens it.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_txtbtn_comfirm).performClick();
	}

	static void waitFinished(final Activity a) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** The screen's test set-up as MainActivity passes it: classes, extra students, the item. */
	static Intent begin(Class<?> cls, String optid, String type, String name) {
		// One class with id 1 and an empty extra-student list; the caller supplies the item's
		// optid, type and name.
		MyClassBean c = new MyClassBean();
		c.setId("1");
		c.setName("初一(1)班");
		ArrayList<MyClassBean> classes = new ArrayList<MyClassBean>();
		classes.add(c);
		SelectOptionBean o = new SelectOptionBean();
		o.setOptid(optid);
		o.setType(type);
		o.setOptname(name);
		BeginTestBean b = new BeginTestBean();
		b.setLiclass(classes);
		b.setStulist(new ArrayList<StudentBean>());
		b.setOptbean(o);
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("beingtest", b);
	}

	/** Signs in again without resetting the backend (a second role on the same server state). */
	static void login(String uid) throws Exception {
		// The one-element array lets the anonymous callback set a flag that the polling reads.
		final boolean[] done = new boolean[1];
		new LoginRequest(RuntimeEnvironment.getApplication(), new LoginCallBack() {
			// Sets the flag whatever ok is, so a failed sign-in also ends the wait.
			public void loginSucces(boolean ok) {
				done[0] = true;
			}
		}).login(uid, Harness.PASSWORD);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
	}

	/** A response handler that keeps the body. */
	static class Answer extends MyAsyncHttpResponseHandler {
		String body;

		Answer() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		public void onSuccess(int status, String content) {
			// The parent handling runs first, and the body is kept only on success, so await
			// returns only after a successful reply.
			super.onSuccess(status, content);
			body = content;
		}

		String await() throws Exception {
			Harness.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return body != null;
				}
			});
			return body;
		}
	}

	/** The teacher's upload of results, as TobeUploadDataFragment sends it. */
	static void upload(String userData) throws Exception {
		Answer a = new Answer();
		AppRequestClient.getUploadTestData("", userData, a);
		// Success is judged by an error_code of 0 in the reply body.
		assertTrue(a.await().contains("\"error_code\":0"));
	}

	static String myBookings() throws Exception {
		Answer a = new Answer();
		// waitBookings searches this body for a slot id.
		AppRequestClient.getMyOrderTest("0", "", a);
		return a.await();
	}

	/** The list's own adapter (a YListView wraps it with its header and footer). */
	static ListAdapter wrapped(ListView l) {
		ListAdapter a = l.getAdapter();
		// Adding headers or footers wraps the adapter in a HeaderViewListAdapter; unwrapping it
		// gives counts and positions without those rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void j72_setsUpTestAndStartsIt() throws Exception {
		Harness.signIn(Harness.TEACHER);
		Activity main = enter(ControlRoleFlow.CONTROL_ROLE_TECHER, Harness.TEACHER);
		assertTrue(main instanceof MainActivity);

		// Opens the task picker, checks the first class, adds one searched student, and confirms.
		Activity task = picker(main, R.id.activity_main_menu_rel_addclass);
		ListView classes = rows(task, R.id.fragment_myclass_listview_class, 1);
		row(classes, 0).findViewById(R.id.fragment_myclass_listview_item_checked).performClick();
		pickSearched(task, R.id.fragmetn_myclass_edit_input);
		task.findViewById(R.id.activity_testtask_title_confim).performClick();
		back(main, task);
		// The chosen names are joined, each followed by a comma.
		assertEquals("初一(1)班,张华,", ((TextView) main.findViewById(R.id.activity_main_menu_text_projectname)).getText().toString());

		assertEquals(HeightAndWeightActivity.class.getName(), beginHeightAndWeight(main).getComponent().getClassName());
		// Opening the test saves one record with state 201, whose class ids join class 1 and the
		// searched student's id 10003.
		List<TestRecordBean> pending = new TestRecordServerImpl().queryUploadStatus(main, Harness.TEACHER, "201");
		assertEquals(1, pending.size());
		assertEquals("初一(1)班,张华,", pending.get(0).getClassname());
		assertEquals("1,10003,", pending.get(0).getClassid());
	}

	@Test
	public void j72_testsAStudentPickedWithoutAClass() throws Exception {
		Harness.signIn(Harness.TEACHER);
		Activity main = enter(ControlRoleFlow.CONTROL_ROLE_TECHER, Harness.TEACHER);
		Activity task = picker(main, R.id.activity_main_menu_rel_addclass);
		// Switches to the appointment tab and idles the main looper so its fragment is attached
		// before the search field is used.
		task.findViewById(R.id.activity_testtask_tab_appointment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pickSearched(task, R.id.fragment_appointment_edit_input);
		task.findViewById(R.id.activity_testtask_title_confim).performClick();
		back(main, task);
		beginHeightAndWeight(main);
		// beginHeightAndWeight only peeks at the started intent, so Harness.next is still needed
		// to get the screen.
		Activity hw = Harness.next(main);
		ListView students = rows(hw, R.id.activity_height_weight_listview, 1);
		// With no class chosen, the list holds only the searched student.
		assertEquals("张华", text(row(students, 0), R.id.activity_inputing_listview_item_name));
	}

	/** Searches 2024002 (张华) from the task screen's field and picks it. */
	static void pickSearched(Activity task, int field) throws Exception {
		// Types the student number into the search screen, item-clicks the first hit, and returns
		// it to the task screen.
		Activity search = picker(task, field);
		((TextView) search.findViewById(R.id.activity_search_student_edit_input)).setText("2024002");
		ListView found = rows(search, R.id.activity_search_student_listview, 1);
		found.performItemClick(row(found, 0), 0, 0);
		back(task, search);
	}

	/** Picks 身高体重 as the item, taps 开始测试 and returns the screen it opens. */
	static Intent beginHeightAndWeight(final Activity main) throws Exception {
		Activity opt = picker(main, R.id.activity_main_menu_rel_addproject);
		// Waits for seven item types, the first being height and weight.
		ListView types = rows(opt, R.id.activity_select_option_listview, 7);
		assertEquals("身高体重", text(row(types, 0), R.id.activity_select_option_listview_item_text));
		types.performItemClick(row(types, 0), 0, 0);
		back(main, opt);
		assertEquals("身高体重", ((TextView) main.findViewById(R.id.activity_main_menu_text_opt)).getText().toString());

		main.findViewById(R.id.activity_main_btn_open_test).performClick();
		// Polls until an activity start is recorded; peeking leaves it queued, so callers can
		// still take it with Harness.next.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(main).peekNextStartedActivity();
	}

	@Test
	public void j73_entersResultsStudentByStudent() throws Exception {
		Harness.signIn(Harness.TEACHER);
		// The saved rows below are queried under the teacher's id, and the screens read the user
		// from this static.
		MyContants.APP_LOGIN_USERNAME = Harness.TEACHER;
		Activity hw = Harness.start(HeightAndWeightActivity.class, begin(HeightAndWeightActivity.class, "1", "8", "身高体重"));
		ListView students = rows(hw, R.id.activity_height_weight_listview, 2);
		row(students, 0).findViewById(R.id.activity_inputing_listview_item_text_edit).performClick();
		Activity in = Harness.next(hw);
		assertEquals("李明", text(in, R.id.activity_height_weight_input_title_content));
		assertEquals("身高：", text(in, R.id.activity_height_weight_input_des_height));
		((TextView) in.findViewById(R.id.activity_height_weight_input_edit_height)).setText("170");
		((TextView) in.findViewById(R.id.activity_height_weight_input_edit_weight)).setText("60");
		// Next keeps this student's values and moves on; after the last student it shows a
		// completion toast.
		in.findViewById(R.id.activity_btn_next).performClick();
		assertEquals("张华", text(in, R.id.activity_height_weight_input_title_content));
		((TextView) in.findViewById(R.id.activity_height_weight_input_edit_height)).setText("165");
		((TextView) in.findViewById(R.id.activity_height_weight_input_edit_weight)).setText("55");
		in.findViewById(R.id.activity_btn_next).performClick();
		assertEquals("成绩录入完成", ShadowToast.getTextOfLatestToast());
		in.findViewById(R.id.activity_height_weight_input_confim).performClick();
		back(hw, in);
		assertEquals("170/60", text(row(students, 0), R.id.activity_inputing_listview_item_text_values));
		assertEquals("165/55", text(row(students, 1), R.id.activity_inputing_listview_item_text_values));

		// Saving asks for confirmation, and the screen finishes once the rows are written.
		hw.findViewById(R.id.activity_height_weight_confim).performClick();
		confirmDialog();
		waitFinished(hw);
		List<InputingBean> saved = new InputingServerImpl().queryAllByUser(hw, Harness.TEACHER, "1", Tools.dateFormat());
		assertEquals(2, saved.size());
		// Height entered in cm is stored in metres, so 170 becomes 1.7 and 165 becomes 1.65, with
		// the weight after a comma.
		assertEquals("10002 1.7,60", saved.get(0).getStuid() + " " + saved.get(0).getTestdata());
		assertEquals("10003 1.65,55", saved.get(1).getStuid() + " " + saved.get(1).getTestdata());
	}

	@Test
	public void j74_runsTimedTestWithLapsAndRanks() throws Exception {
		Harness.signIn(Harness.TEACHER);
		MyContants.APP_LOGIN_USERNAME = Harness.TEACHER;
		Activity timing = Harness.start(TimingActivity.class, begin(TimingActivity.class, "2", "2", "50米跑"));
		timing.findViewById(R.id.activity_timing_bottom_rel_circle_menustart).performClick();
		// After 7.06 s the display reads 00:07,0..., and after a further 1.2 s (8.26 s in all) it
		// reads 00:08,...; only prefixes are checked because the shown milliseconds depend on when
		// the task ran.
		String lap1 = tick(timing, 7060);
		timing.findViewById(R.id.activity_timing_bottom_viewswitch_btn_start).performClick();
		String lap2 = tick(timing, 1200);
		timing.findViewById(R.id.activity_timing_bottom_viewswitch_btn_stop).performClick();
		assertTrue(lap1 + " " + lap2, lap1.startsWith("00:07,0") && lap2.startsWith("00:08,"));

		// Stopping opens the student picker for the recorded laps.
		Activity pick = Harness.next(timing);
		ListView students = rows(pick, R.id.activity_select_student_listview, 2);
		// Checking the second row leaves the title on the second-place lap, and checking the first
		// row moves it to first place; the saved rows below show rank 1 going to STUDENT and rank
		// 2 to STUDENT2.
		assertEquals("第2名 " + lap2, text(pick, R.id.activity_select_student_title));
		row(students, 1).findViewById(R.id.activity_select_student_listview_item_checked).performClick();
		assertEquals("第2名 " + lap2, text(pick, R.id.activity_select_student_title));
		row(students, 0).findViewById(R.id.activity_select_student_listview_item_checked).performClick();
		assertEquals("第1名 " + lap1, text(pick, R.id.activity_select_student_title));
		pick.findViewById(R.id.activity_select_sudent_confim).performClick();
		back(timing, pick);
		ListView laps = (ListView) timing.findViewById(R.id.activity_timing_listview);
		// The timing list shows the newest lap first, now with the assigned student's name.
		assertEquals("第2名 " + lap2 + " 张华", text(row(laps, 0), R.id.activity_timing_listview_item_text_num) + " "
				+ text(row(laps, 0), R.id.activity_timing_listview_item_text_content) + " "
				+ text(row(laps, 0), R.id.activity_timing_listview_item_text_content_obj));

		timing.findViewById(R.id.activity_timing_confim).performClick();
		confirmDialog();
		// Saved timings are keyed by student id as rank:seconds, with the seconds worked out from
		// the shown time by seconds().
		Map<String, String> saved = new HashMap<String, String>();
		for (TimingBean t : new TimingServerImpl().queryForTestRecord(timing, Harness.TEACHER, "2", Tools.dateFormat()))
			saved.put(t.getStuid(), t.getNum() + ":" + t.getContime());
		assertEquals("1:" + seconds(lap1), saved.get(Harness.STUDENT));
		assertEquals("2:" + seconds(lap2), saved.get(Harness.STUDENT2));
		// Saving empties the lap list.
		assertEquals(0, laps.getAdapter().getCount());
	}

	@Test
	public void j73_saveWithAMissingResultKeepsTheScreen() throws Exception {
		Harness.signIn(Harness.TEACHER);
		MyContants.APP_LOGIN_USERNAME = Harness.TEACHER;
		final Activity hw = Harness.start(HeightAndWeightActivity.class, begin(HeightAndWeightActivity.class, "4", "5", "立定跳远"));
		ListView students = rows(hw, R.id.activity_height_weight_listview, 2);
		row(students, 0).findViewById(R.id.activity_inputing_listview_item_text_edit).performClick();
		Activity in = Harness.next(hw);
		((TextView) in.findViewById(R.id.activity_height_weight_input_edit_height)).setText("180");
		in.findViewById(R.id.activity_btn_next).performClick();
		in.findViewById(R.id.activity_height_weight_input_confim).performClick();
		back(hw, in);
		hw.findViewById(R.id.activity_height_weight_confim).performClick();
		confirmDialog();
		// Waits for either outcome, so finishing fails the assert below instead of timing out.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hw.isFinishing() || "保存失败，请检查输入的数据".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(!hw.isFinishing());
		// The entered value is still in the list, so nothing was thrown away.
		assertEquals("180", text(row(students, 0), R.id.activity_inputing_listview_item_text_values));
	}

	@Test
	public void j74_uncheckedStudentLeavesTheRanking() throws Exception {
		Harness.signIn(Harness.TEACHER);
		ArrayList<TimingBean> laps = new ArrayList<TimingBean>();
		// Two laps numbered 2 then 1, each with a time built from its number, 00:02,000 and
		// 00:01,000.
		for (int n : new int[] { 2, 1 }) {
			TimingBean t = new TimingBean();
			t.setNum(n);
			t.setContime("00:0" + n + ",000");
			laps.add(t);
		}
		Intent i = begin(SelectStudentActivity.class, "2", "2", "50米跑").putParcelableArrayListExtra("data", laps);
		Activity pick = Harness.start(SelectStudentActivity.class, i);
		ListView students = rows(pick, R.id.activity_select_student_listview, 2);
		String second = text(row(students, 1), R.id.activity_select_student_listview_item_text);
		// Checking the first row twice unchecks it again, and then the second row is checked, so
		// only one student is assigned.
		row(students, 0).findViewById(R.id.activity_select_student_listview_item_checked).performClick();
		row(students, 0).findViewById(R.id.activity_select_student_listview_item_checked).performClick();
		row(students, 1).findViewById(R.id.activity_select_student_listview_item_checked).performClick();
		pick.findViewById(R.id.activity_select_sudent_confim).performClick();
		ArrayList<TimingBean> back = shadowOf(pick).getResultIntent().getParcelableArrayListExtra("listData");
		// The assigned student goes to the first returned lap, whose id ends the second row's
		// text, and the other lap has no student.
		assertTrue(second, second.endsWith("学号：" + back.get(0).getStuid()));
		assertEquals(null, back.get(1).getStuid());
	}

	@Test
	public void j74_leavingAfterStopDoesNotAddTheTimeTwice() throws Exception {
		Harness.signIn(Harness.TEACHER);
		ActivityController<TimingActivity> c = Robolectric.buildActivity(TimingActivity.class,
				begin(TimingActivity.class, "2", "2", "50米跑")).setup();
		Activity timing = c.get();
		timing.findViewById(R.id.activity_timing_bottom_rel_circle_menustart).performClick();
		tick(timing, 1000);
		timing.findViewById(R.id.activity_timing_bottom_viewswitch_btn_stop).performClick();
		// Pauses, stops and resumes the screen after the stopwatch was stopped; resuming must not
		// add the elapsed time again.
		c.pause().stop().resume();
		timing.findViewById(R.id.activity_timing_bottom_viewswitch_btn_keepon).performClick();
		String shown = tick(timing, 500);
		// 1 s before stopping plus 0.5 s after continuing reads 00:01,5....
		assertTrue(shown, shown.startsWith("00:01,5"));
	}

	/** Lets the stopwatch run for about ms and returns what it shows (only its own task runs: it reposts at once). */
	static String tick(Activity timing, long ms) {
		String before = text(timing, R.id.activity_timing_text_ms);
		// Moves the fake clock forward, then runs main-looper tasks one at a time until the shown
		// text changes.
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		// The cap of 20 ends the loop if the display never changes, and the old text is returned.
		for (int i = 0; i < 20 && text(timing, R.id.activity_timing_text_ms).equals(before); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		return text(timing, R.id.activity_timing_text_ms);
	}

	/** The stored form of a shown time "mm:ss,mmm": seconds "." milliseconds ("00:08,045" is "8.045"). */
	static String seconds(String shown) {
		String[] p = shown.split("[:,]");
		// Minutes times 60 plus seconds, then the milliseconds as written, so 01:02,500 gives
		// 62.500.
		return (Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1])) + "." + p[2];
	}

	@Test
	public void j75_uploadsOnlyPendingResultsAndShowsThem() throws Exception {
		Harness.signIn(Harness.TEACHER);
		Activity main = enter(ControlRoleFlow.CONTROL_ROLE_TECHER, Harness.TEACHER);
		// 立定跳远 was measured on an earlier day: that day is uploaded as its time
		String day = "2024-09-01";
		// Two local tests: one with state 201 on an earlier day and one with state 200 today; only
		// the first is expected in the pending list.
		record(main, "4", "立定跳远", "5", "201", "1.8", day);
		record(main, "3", "肺活量", "9", "200", "3000", Tools.dateFormat());
		main.findViewById(R.id.activity_main_tab_upload).performClick();
		Activity up = Harness.next(main);
		ListView pending = rows(up, R.id.fragmnet_tobeupload_listview, 1);
		assertEquals(1, pending.getAdapter().getCount());
		// The row text is the item name, the class names and the record's day, separated by double
		// spaces.
		assertEquals("立定跳远  初一(1)班,  " + day, text(row(pending, 0), R.id.fragment_upload_listview_item_text));
		up.findViewById(R.id.activity_upload_data_confim).performClick();
		final ListView p = pending;
		// Uploading clears the pending list once the server answers.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return p.getAdapter().getCount() == 0;
			}
		});
		up.findViewById(R.id.activity_upload_data_tab_alreadyupload).performClick();
		// The uploaded tab then lists both records.
		rows(up, R.id.fragment_alreadyupload_listview, 2);
		// The server's time column holds the record's day converted by DateUtil.getTime, not the
		// upload time.
		assertEquals(String.valueOf(DateUtil.getTime(day)), String.valueOf(Harness.table("test_results").get(0).get("time")));

		login(Harness.STUDENT);
		Answer grades = new Answer();
		AppRequestClient.getTestGrade("0", "1", grades);
		String body = grades.await();
		// The student's grades include the uploaded 1.8 and leave out the 3000 from the record
		// that was not pending.
		assertTrue(body, body.contains("\"data\":\"1.8\""));
		assertTrue(body, !body.contains("3000"));
	}

	/** A test already run on this phone: its record (upload state) and one student's input. */
	static void record(Activity a, String optid, String optname, String type, String state, String data, String day) {
		TestRecordBean r = new TestRecordBean();
		r.setUserid(Harness.TEACHER);
		r.setClassid("1,");
		r.setClassname("初一(1)班,");
		r.setIsupload(state);
		r.setOptid(optid);
		r.setOptname(optname);
		r.setOpttype(type);
		r.setUid("");
		r.setTesttime(day);
		new TestRecordServerImpl().create(a, r);
		InputingBean in = new InputingBean();
		in.setUserid(Harness.TEACHER);
		in.setOptid(optid);
		in.setStuid(Harness.STUDENT);
		in.setTestdata(data);
		in.setTesttime(day);
		List<InputingBean> l = new ArrayList<InputingBean>();
		l.add(in);
		new InputingServerImpl().create(a, l);
	}

	@Test
	public void j76_publishesPrescription() throws Exception {
		Harness.signIn(Harness.TEACHER);
		Activity main = enter(ControlRoleFlow.CONTROL_ROLE_TECHER, Harness.TEACHER);
		main.findViewById(R.id.activity_main_tab_ep).performClick();
		Activity ep = Harness.next(main);
		// Picks the first class as the prescription's audience.
		Activity sel = picker(ep, R.id.activity_ex_pr_rel_selectobj);
		ListView classes = rows(sel, R.id.activity_select_class_listview, 1);
		row(classes, 0).findViewById(R.id.fragment_myclass_listview_item_checked).performClick();
		sel.findViewById(R.id.activity_select_class_confim).performClick();
		back(ep, sel);
		assertEquals("初一(1)班,", text(ep, R.id.activity_ex_pr_text_obj));
		((TextView) ep.findViewById(R.id.activity_ex_pr_edit_input)).setText("每天慢跑二十分钟");
		// A small temporary file that starts with a JPEG marker is returned as the picked image
		// path.
		File img = File.createTempFile("prescription", ".jpg");
		FileOutputStream out = new FileOutputStream(img);
		out.write(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		out.close();
		ep.findViewById(R.id.activity_ex_pr_btn_image).performClick();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(img.getAbsolutePath());
		// The image button's result is delivered directly under the key path, without a picker
		// screen.
		shadowOf(ep).receiveResult(shadowOf(ep).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("path", picked));
		// Registers a provider for the MediaStore authority, which the camera step uses.
		Robolectric.setupContentProvider(PostsJobsTest.MediaScanner.class, MediaStore.AUTHORITY);
		ep.findViewById(R.id.activity_ex_pr_btn_camera).performClick();
		Intent cam = shadowOf(ep).getNextStartedActivity();
		// Writes a real JPEG to the file the camera intent named in EXTRA_OUTPUT, then reports
		// success.
		out = new FileOutputStream(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(ep).receiveResult(cam, Activity.RESULT_OK, new Intent());
		ep.findViewById(R.id.activity_ex_pr_confim).performClick();
		waitFinished(ep);

		login(Harness.STUDENT);
		Answer a = new Answer();
		AppRequestClient.getTestPrescription("", "0", "1", "", "1", a);
		String body = a.await();
		// The reply must hold the escaped text and two /data/upload/ paths, one for each image, so
		// splitting gives three parts.
		assertTrue(body, body.contains("\\u6bcf\\u5929\\u6162\\u8dd1") && body.split("/data/upload/").length == 3);
	}

	@Test
	public void j77_seesGradesPerSemester() throws Exception {
		Harness.signIn(Harness.TEACHER);
		// Uploads a height-weight result and a 50 m result for student 10002 directly through the
		// client.
		upload("[{\"user_id\":\"10002\",\"test_id\":\"1\",\"test_data\":\"1.7,60\",\"test_time\":\"1\"},"
				+ "{\"user_id\":\"10002\",\"test_id\":\"2\",\"test_data\":\"8.5\",\"test_time\":\"1\"}]");
		login(Harness.STUDENT);
		Activity stu = enter(ControlRoleFlow.CONTROL_ROLE_STUDENT, Harness.STUDENT);
		// With items scored 95 and 85, the screen shows an overall 90 and the top level.
		waitText(stu, R.id.activity_stu_main_text_gread, "90分");
		assertEquals("评级等级：优秀", text(stu, R.id.activity_stu_main_text_level));
		ListView items = rows(stu, R.id.activity_stu_main_listview, 2);
		assertEquals("身高体重：1.7,60 95分 优秀", text(row(items, 0), R.id.activity_stu_v_listview_item_text_name) + " "
				+ text(row(items, 0), R.id.activity_stu_v_listview_item_grade));
		assertEquals("50米跑：8.5 85分 良好", text(row(items, 1), R.id.activity_stu_v_listview_item_text_name) + " "
				+ text(row(items, 1), R.id.activity_stu_v_listview_item_grade));

		HListView semesters = (HListView) stu.findViewById(R.id.activity_stu_main_hListView1);
		// Semester position 1 is checked by its label before it is chosen.
		assertEquals("2023-2024学年第二学期", ((TextView) semesters.getAdapter().getView(1, null, semesters)).getText().toString());
		// Choosing that semester reloads with no results: score 0 and an empty list.
		semesters.performItemClick(null, 1, 1);
		waitText(stu, R.id.activity_stu_main_text_gread, "0分");
		assertEquals(0, items.getAdapter().getCount());
	}

	@Test
	public void j78_seesHealthAssessment() throws Exception {
		Harness.signIn(Harness.TEACHER);
		// One jump-rope count of 120 is uploaded, and the health screen rates it 70 points, a
		// pass.
		upload("[{\"user_id\":\"10002\",\"test_id\":\"5\",\"test_data\":\"120\",\"test_time\":\"1\"}]");
		login(Harness.STUDENT);
		Activity stu = enter(ControlRoleFlow.CONTROL_ROLE_STUDENT, Harness.STUDENT);
		stu.findViewById(R.id.activity_stu_main_tab_phe).performClick();
		Activity health = Harness.next(stu);
		assertTrue(health instanceof StudentHealthAssessmentActivity);
		waitText(health, R.id.activity_stu_main_text_gread, "70分");
		assertEquals("评级等级：及格", text(health, R.id.activity_stu_main_text_level));
		ListView items = rows(health, R.id.activity_stu_main_listview, 1);
		assertEquals("1分钟跳绳：120 及格 需要加强锻炼", text(row(items, 0), R.id.activity_stu_v_listview_item_text_name) + " "
				+ text(row(items, 0), R.id.activity_stu_v_listview_item_grade));
	}

	@Test
	public void j79_looksUpPrescription() throws Exception {
		Harness.signIn(Harness.STUDENT);
		Activity stu = enter(ControlRoleFlow.CONTROL_ROLE_STUDENT, Harness.STUDENT);
		stu.findViewById(R.id.activity_stu_main_tab_expr).performClick();
		Activity expr = Harness.next(stu);
		Activity time = picker(expr, R.id.activity_ex_pr_rel_selecttime);
		ListView semesters = rows(time, R.id.activity_select_time_listview, 2);
		// First semester, second item type (the 50 m run), then both switches flipped to their
		// right-hand values, outdoor and no equipment.
		semesters.performItemClick(row(semesters, 0), 0, 0);
		back(expr, time);
		Activity opt = picker(expr, R.id.activity_ex_pr_rel_selectopt);
		ListView types = rows(opt, R.id.activity_select_option_listview, 7);
		types.performItemClick(row(types, 1), 1, 1);
		back(expr, opt);
		assertEquals("50米跑", text(expr, R.id.activity_ex_pr_text_opt_right));
		expr.findViewById(R.id.activity_ex_pr_switchbtn_room_right).performClick();
		expr.findViewById(R.id.activity_ex_pr_switchbtn_mac_right).performClick();
		assertEquals("室外 无器械", text(expr, R.id.activity_ex_pr_text_room_right) + " " + text(expr, R.id.activity_ex_pr_text_machinery_right));

		expr.findViewById(R.id.activity_expr_btn_open_test).performClick();
		Activity detail = Harness.next(expr);
		assertEquals("测试时间：2024-2025学年第一学期", text(detail, R.id.activity_ex_pr_detail_test_time));
		final WebView web = (WebView) detail.findViewById(R.id.activity_ex_pr_detail_webview);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The detail screen loads its HTML with a base URL, and the test waits until that
				// HTML contains the expected exercise text.
				return shadowOf(web).getLastLoadDataWithBaseURL().data.contains("速度与耐力练习");
			}
		});
	}

	@Test
	public void j80_booksAndCancelsTest() throws Exception {
		Harness.signIn(Harness.STUDENT);
		Activity stu = enter(ControlRoleFlow.CONTROL_ROLE_STUDENT, Harness.STUDENT);
		stu.findViewById(R.id.activity_stu_main_tab_apt).performClick();
		final Activity apt = Harness.next(stu);
		// Waits for three slots; positions come from the wrapped adapter, so the header is
		// skipped.
		ListView all = rows(apt, R.id.fragmnet_apt_listview, 3);
		ListAdapter slots = wrapped(all);
		assertEquals("测试项目:身高体重,50米跑,立定跳远", text(slots.getView(0, null, all), R.id.activity_stu_v_listview_item_text_testopt));
		// The third slot shows as expired.
		assertEquals("已过期", text(slots.getView(2, null, all), R.id.activity_stu_all_test_text_action));
		View first = slots.getView(0, null, all);
		assertEquals("+预约测试", text(first, R.id.activity_stu_all_test_text_action));
		// booked meanwhile elsewhere: the server refuses this one, and the row stays
		AppRequestClient.getOrderTest("1", "", new Answer());
		// The direct booking is confirmed on the server before the tap, so the refusal cannot be
		// caused by timing.
		waitBookings(true);
		first.findViewById(R.id.activity_stu_all_test_text_action).performClick();
		Harness.settle(500);
		assertEquals(3, slots.getCount());
		// Undoes the direct booking and waits until it is gone before tapping again.
		AppRequestClient.getOrderTest("1", "1", new Answer());
		waitBookings(false);
		first.findViewById(R.id.activity_stu_all_test_text_action).performClick();
		waitBookings(true);
		// the accepted answer reloads the tab: the slot shows as booked
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) apt.findViewById(R.id.fragmnet_apt_listview);
				return wrapped(l).getCount() > 0 && "已预约".equals(text(wrapped(l).getView(0, null, l), R.id.activity_stu_all_test_text_action));
			}
		});

		apt.findViewById(R.id.activity_apt_tab_already_apt_test).performClick();
		// The booked tab reuses the uploaded-list id for its list.
		ListView mine = rows(apt, R.id.fragment_alreadyupload_listview, 1);
		View booked = wrapped(mine).getView(0, null, mine);
		assertEquals("测试地点:学校田径场", text(booked, R.id.activity_stu_v_listview_item_text_testadr));
		assertEquals("-取消预约", text(booked, R.id.activity_stu_all_test_text_action));
		// Cancelling from the booked tab removes the booking on the server and then empties that
		// tab's list.
		booked.findViewById(R.id.activity_stu_all_test_text_action).performClick();
		waitBookings(false);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return wrapped((ListView) apt.findViewById(R.id.fragment_alreadyupload_listview)).getCount() == 0;
			}
		});
	}

	static void waitBookings(final boolean booked) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Polls until the presence of slot id 1 matches booked, sending a new request on
				// each poll.
				return myBookings().contains("\"id\":\"1\"") == booked;
			}
		});
	}

	@Test
	public void rule_timingRanksListNewestLapFirstByNumber() {
		ArrayList<TimingBean> laps = new ArrayList<TimingBean>();
		for (int n : new int[] { 1, 2, 10 }) {
			TimingBean t = new TimingBean();
			t.setNum(n);
			laps.add(t);
		}
		// ComparatorNumber orders by lap number, highest first and by value, so 10 comes before 2,
		// where text order would put it after.
		Collections.sort(laps, new ComparatorNumber());
		assertEquals("10 2 1", laps.get(0).getNum() + " " + laps.get(1).getNum() + " " + laps.get(2).getNum());
	}

	@Test
	public void error_emptyResultIsRefused() throws Exception {
		ArrayList<StudentBean> students = new ArrayList<StudentBean>();
		for (String name : new String[] { "李明", "张华" }) {
			StudentBean b = new StudentBean();
			b.setName(name);
			students.add(b);
		}
		Bundle extras = new Bundle();
		extras.putParcelableArrayList("listData", students);
		// Type 5 with its item name makes the screen label the first field with that name and a
		// colon.
		extras.putString("opttype", "5");
		extras.putString("optname", "立定跳远");
		Activity in = Harness.start(HeightAndWeightInputActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HeightAndWeightInputActivity.class).putExtras(extras));
		assertEquals("立定跳远:", text(in, R.id.activity_height_weight_input_des_height));
		// Next with the first field empty is refused with a toast, and the screen stays on the
		// first student.
		in.findViewById(R.id.activity_btn_next).performClick();
		assertEquals("请输入第一项的值", ShadowToast.getTextOfLatestToast());
		assertEquals("李明", text(in, R.id.activity_height_weight_input_title_content));
		in.findViewById(R.id.activity_height_weight_input_confim).performClick();
		ArrayList<StudentBean> back = shadowOf(in).getResultIntent().getParcelableArrayListExtra("listData");
		// Confirming still returns the list, with no result stored for the first student.
		assertEquals(null, back.get(0).getTestdata());
	}
}
