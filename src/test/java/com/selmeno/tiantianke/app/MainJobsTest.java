/*
 * Drives the main screen through Robolectric for the teacher, student and parent accounts. It
 * checks the home text, the side-menu entries and the screens reached from them against the
 * backend that Harness signs in to. Each test opens MainActivity through MainScreen.open or
 * MainScreen.controller, which sign in and bind ChatService first, then moves around with
 * MainScreen.menu and MainScreen.choose. Backend data is seeded with Exercise.as calls made as
 * another user and read back with Harness.table. Loads that finish later are awaited by polling
 * with Harness.waitFor, and the helpers at the end poll list rows and reminder records.
 */
package com.selmeno.tiantianke.app;

import static com.selmeno.tiantianke.homework.Exercise.as;
import static com.selmeno.tiantianke.homework.Exercise.rows;
import static com.selmeno.tiantianke.Harness.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.widget.SlidingPaneLayout;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.MainActivity;
import com.selmeno.tiantianke.app.activity.PracticeListActivity;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.teacher.CourseBillDetailActivity;

/** J02–J04: the main screen and side menu of each user type, the teacher's bill and practice completion. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

	/**
	 * Collects the text under a single view into a fresh buffer, so a check can be limited to one
	 * menu page or one list row.
	 */
	private static String text(View v) {
		return Harness.text(v, new StringBuilder());
	}

	@Test
	public void j02_teacherHomeAndMenu() throws Exception {
		MainActivity main = MainScreen.open(Harness.TEACHER);
		String home = Harness.text(main);
		// The whole home text is passed as the assertion message, so a failure prints what the
		// screen showed. The teacher's home must offer homework, practice and fitness tests, and
		// must not offer courses or Q&A.
		assertTrue(home, home.contains("王老师") && home.contains("阳光实验中学") && home.contains("作业") && home.contains("练习")
				&& home.contains("体测") && !home.contains("课程") && !home.contains("问答"));
		// MainScreen.menu skips adapter position 0, so the expected list starts at the first named
		// entry. Opening the menu should also leave the sliding pane open, which the next line
		// checks.
		assertEquals(Arrays.asList("首页", "账单", "通讯录", "运动圈", "消息", "设置"), MainScreen.menu(main));
		assertTrue(((SlidingPaneLayout) main.findViewById(R.id.slidingpane_layout)).isOpen());
	}

	@Test
	public void j02_studentHomeAndMenu() throws Exception {
		MainActivity main = MainScreen.open(Harness.STUDENT);
		String home = Harness.text(main);
		assertTrue(home, home.contains("李明") && home.contains("阳光实验中学") && home.contains("2024001") && home.contains("10002")
				&& home.contains("阳光长跑") && home.contains("考勤锻炼") && !home.contains("练习"));
		// Eight entries follow the skipped position 0. Counting from 1, 首页 is at position 1 and 消息
		// at position 6, which is why the red-dot checks below use positions 6 and 5.
		assertEquals(Arrays.asList("首页", "运动数据", "开始锻炼", "通讯录", "运动圈", "消息", "选择老师", "设置"), MainScreen.menu(main));
		// a new message shows the red dot on "消息" until the message list opens
		main.sendBroadcast(new Intent("show_red_point").putExtra("red", true));
		// Gives the broadcast time to reach the menu before the rows are rebuilt from the adapter.
		Harness.settle(100);
		ListView lv = (ListView) main.findViewById(R.id.main_left_menu);
		// Row 6 (消息) must show the dot, while its neighbour at row 5 (运动圈) keeps it hidden, so the
		// dot is not applied to every row.
		assertEquals(View.VISIBLE, lv.getAdapter().getView(6, null, lv).findViewById(R.id.red_point).getVisibility());
		assertEquals(View.GONE, lv.getAdapter().getView(5, null, lv).findViewById(R.id.red_point).getVisibility());
	}

	@Test
	public void j02_parentHomeAndMenu() throws Exception {
		MainActivity main = MainScreen.open(Harness.PARENT);
		String home = Harness.text(main);
		assertTrue(home, home.contains("李爸爸") && home.contains("P3001") && home.contains("阳光长跑"));
		assertEquals(Arrays.asList("首页", "通讯录", "运动圈", "消息", "设置"), MainScreen.menu(main));
		// "首页" brings the home view back after another entry
		assertTrue(text(MainScreen.choose(main, R.string.main_menu_setting)).contains("退出登录"));
		assertTrue(text(MainScreen.choose(main, R.string.main_menu_home)).contains("李爸爸"));
	}

	@Test
	public void emptyTokenSignsInAgainOnResume() throws Exception {
		// Keeps the ActivityController so the test can run pause and resume itself.
		ActivityController<MainActivity> c = MainScreen.controller(Harness.TEACHER);
		MainActivity main = c.get();
		// An empty token stands for a lost session. The pause/resume cycle must sign in again and
		// store a non-empty token, which waitFor polls for.
		UserInfo.setToken("");
		c.pause().resume();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UserInfo.getToken().length() > 0;
			}
		});
		// back twice within two seconds moves the app to the background
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Lets the toast post before it is read. The first back press only warns and must not move
		// the task to the back.
		Harness.settle(50);
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(org.robolectric.Shadows.shadowOf(main).isTaskMovedToBack());
		// The second press follows at once, inside the two-second window, so this time the task
		// moves to the back.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(org.robolectric.Shadows.shadowOf(main).isTaskMovedToBack());
	}

	@Test
	public void j02_closingTheMainScreenReleasesItsMessageList() throws Exception {
		// The message page registers receivers for session creation and last-message updates.
		// After the full pause, stop and destroy sequence, neither action may still have a
		// receiver.
		ActivityController<MainActivity> c = MainScreen.controller(Harness.STUDENT);
		MainScreen.choose(c.get(), R.string.main_menu_message);
		c.pause().stop().destroy();
		ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
		assertFalse(app.hasReceiverForIntent(new Intent("intent_create_session")));
		assertFalse(app.hasReceiverForIntent(new Intent("intent_update_lastmsg")));
	}

	@Test
	public void j03_teacherSeesBillAndCourseDetail() throws Exception {
		MainActivity main = MainScreen.open(Harness.TEACHER);
		// Joining course 1 as the student gives the teacher's bill a chooser. The wait below needs
		// more than two adapter entries, header rows included, before the bill is read.
		as(Harness.STUDENT, "Course/joinCourse", "id", "1");
		final View bill = MainScreen.choose(main, R.string.main_menu_bill);
		final ListView lv = (ListView) bill.findViewById(R.id.listview);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() > 2;
			}
		});
		// the idle pull-to-refresh header takes no room: the first row starts at the list's top, below the divider
		MainScreen.layout(main);
		// Child 0 is the refresh header. If it had any height, child 1's top would be greater than
		// the divider height after the forced 720x1280 layout.
		assertEquals(lv.getDividerHeight(), lv.getChildAt(1).getTop());
		rows(lv);
		String shown = text(bill);
		assertTrue(shown, shown.contains("6222000000000001") && shown.contains("￥30.00") && shown.contains("篮球基础训练")
				&& shown.contains("已有2人选") && !shown.contains("中长跑提高课"));
		// findViewById returns the first detail button in the list's tree, and Harness.next hands
		// back the activity that the click started from main.
		lv.findViewById(R.id.course_detail_btn).performClick();
		CourseBillDetailActivity detail = (CourseBillDetailActivity) Harness.next(main);
		String d = Harness.text(detail);
		// The amounts are read from their own views, so the exact format is checked: two decimals
		// and no currency sign, unlike the ￥30.00 shown in the bill list.
		assertEquals("30.00", ((TextView) detail.findViewById(R.id.pay_textview)).getText().toString());
		assertEquals("30.00", ((TextView) detail.findViewById(R.id.unpay_textview)).getText().toString());
		assertEquals("2", ((TextView) detail.findViewById(R.id.choose_num_textview)).getText().toString());
		assertTrue(d, d.contains("篮球基础训练") && d.contains("2024") && d.contains("已支付"));
	}

	@Test
	public void j04_teacherSeesPracticeCompletionAndReminds() throws Exception {
		MainActivity main = MainScreen.open(Harness.TEACHER);
		// 李明 has 9 of the 30 qualified sunny runs of the semester (30%); 张华 none
		for (int i = 0; i < 9; i++)
			as(Harness.STUDENT, "Sports/addSunshineRunDetail", "sunshine_id", "1", "distance", "1500", "time", "600",
					"average_speed", "2.5", "resource", "{\"map\":[{\"url\":\"http://127.0.0.1/m.jpg\",\"url_200_200\":\"http://127.0.0.1/m.jpg\"}],\"user\":[]}");
		// The practice entry on the teacher's home opens PracticeListActivity for the first
		// exercise.
		main.findViewById(R.id.main_pranctise_re).performClick();
		final PracticeListActivity practice = (PracticeListActivity) Harness.next(main);
		final ListView lv = (ListView) practice.findViewById(R.id.listview);
		waitRows(lv);
		assertEquals("阳光长跑", ((TextView) practice.findViewById(R.id.content_title)).getText().toString());
		// A row's text joins its children with newlines: range, count, unit and button label. Nine
		// of 30 runs is 30%, which puts this student in 20%~40%; the other student, with 0%, is in
		// 0%~20%, and 60%~80% (row 3) is empty.
		assertEquals("0%~20%\n1\n人\n提醒\n", text(row(lv, 0)));
		assertEquals("20%~40%\n1\n人\n提醒\n", text(row(lv, 1)));
		assertEquals("60%~80%\n0\n人\n提醒\n", text(row(lv, 3)));
		// remind the 20%~40% group: 李明
		row(lv, 1).findViewById(R.id.remind_btn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation names the one student in the chosen bucket.
		assertEquals("确定要用户 李明吗？", org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitReminders(1);
		// The stored rate is 40, the upper bound of the 20%~40% bucket, not the student's actual
		// 30%.
		assertEquals("10002", String.valueOf(table("reminders").get(0).get("uid")));
		assertEquals("40", String.valueOf(table("reminders").get(0).get("rate")));
		// the attendance exercise: nobody has any, so both are behind; remind everyone
		practice.findViewById(R.id.choose_btn).performClick();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv).getChildCount() > 1 && text(row(lv, 0)).startsWith("0%~20%\n2");
			}
		});
		assertEquals("考勤锻炼", ((TextView) practice.findViewById(R.id.content_title)).getText().toString());
		// The page-level button reminds everyone. Its two reminder rows bring the table to three.
		practice.findViewById(R.id.remind_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitReminders(3);
		List<Map<String, Object>> r = table("reminders");
		// The second record has type 2, and the third is for the other student, uid 10003.
		assertEquals("2", String.valueOf(r.get(1).get("type")));
		assertEquals("10003", String.valueOf(r.get(2).get("uid")));
	}

	/**
	 * Polls until the adapter holds at least six entries, then calls rows on the list before any
	 * row is read.
	 */
	private static void waitRows(final ListView lv) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() >= 6;
			}
		});
		rows(lv);
	}

	/** The n-th bucket row of the list (after the list's header). */
	private static ViewGroup row(ListView lv, int n) {
		// Child 0 is the header, so bucket n is child n + 1; row(lv, 1) is the 20%~40% bucket.
		return (ViewGroup) rows(lv).getChildAt(n + 1);
	}

	/**
	 * Uses at least n rather than exactly n, so the wait also ends if more reminder rows than
	 * expected are already stored.
	 */
	private static void waitReminders(final int n) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return table("reminders").size() >= n;
			}
		});
	}
}
