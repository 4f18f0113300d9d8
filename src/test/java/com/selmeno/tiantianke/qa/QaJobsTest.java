/*
 * Drives the question-and-answer screens end to end under Robolectric against a running backend.
 * Each test signs in a seed user through Harness and seeds questions or replies directly through
 * AppRequestClient. It then opens activities, clicks views and polls for list rows, toasts or
 * finishing to see the backend result reach the UI. Backend calls are asynchronous, so a one-slot
 * String array goes to the handler from into, which fills it on success, and await polls until it
 * is non-null. Switching user with as keeps the backend's data, so a question asked as the student
 * is there once signed in as the teacher.
 */
package com.selmeno.tiantianke.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.LoginCallBack;
import com.selmeno.tiantianke.app.request.LoginRequest;
import com.teldara.http.AsyncHttpResponseHandler;

/** J29-J34: questions and answers, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class QaJobsTest {

	/** The text of every row of a list, one row a line. */
	public static String rows(Activity a, int listId) {
		// The cast assumes the id names a ListView in the activity's current layout; otherwise
		// this throws.
		ListView lv = (ListView) a.findViewById(listId);
		ListAdapter ad = lv.getAdapter();
		// Header views are dropped from the text by reading the wrapped adapter, so only data rows
		// are joined.
		if (ad instanceof HeaderViewListAdapter)
			ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
		StringBuilder b = new StringBuilder();
		// Each row view is built fresh with a null convertView and its text appended after a "|",
		// so an empty list yields an empty string.
		for (int i = 0; i < ad.getCount(); i++)
			Harness.text(ad.getView(i, null, lv), b.append("|"));
		return b.toString();
	}

	/**
	 * Polls the joined row text on each waitFor call, so it passes as soon as any row, or text
	 * spanning rows, contains the given text.
	 */
	public static void waitRows(final Activity a, final int listId, final String text) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(a, listId).contains(text);
			}
		});
	}

	/**
	 * Used after a click that sends a request and finishes the screen, so it waits for the round
	 * trip rather than the click.
	 */
	public static void waitFinish(final Activity a) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** Signs in as another seed user, keeping what the backend holds. */
	static void as(String uid) throws Exception {
		// A one-element array lets the anonymous callback write a result the enclosing method can
		// read; a failed login leaves it false, so the wait below keeps polling.
		final boolean[] done = new boolean[1];
		new LoginRequest(RuntimeEnvironment.getApplication(), new LoginCallBack() {
			public void loginSucces(boolean ok) {
				done[0] = ok;
			}
		}).login(uid, Harness.PASSWORD);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
	}

	/** A handler that keeps the answer in out[0]. */
	public static AsyncHttpResponseHandler into(final String[] out) {
		// Only onSuccess is overridden, so on a failed request out[0] stays null and await does
		// not return.
		return new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				out[0] = content;
			}
		};
	}

	public static JSONObject await(final String[] out) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return out[0] != null;
			}
		});
		// The whole body is parsed as one JSON object; a body that is not an object throws here.
		return new JSONObject(out[0]);
	}

	/** The student has chosen 王老师 and asked him about running (sport 3); gives the question id. */
	static String asked(String content) throws Exception {
		// The teacher choice is awaited before createQuestion, so the question is created only
		// after the choice has been stored.
		await(choose(Harness.TEACHER));
		String[] out = new String[1];
		AppRequestClient.createQuestion(Harness.TEACHER, "1", "3", content, "", into(out));
		await(out);
		out = new String[1];
		// Reads the first page of ten and takes the id of entry 0, relying on the newly asked
		// question being listed first.
		AppRequestClient.getQaList("0", "0", "0", "10", into(out));
		return await(out).getJSONArray("data").getJSONObject(0).getString("id");
	}

	/** Chooses a Q&A teacher through the app's client. */
	static String[] choose(String teacher) {
		String[] out = new String[1];
		// Returns the still-empty array so the caller decides when to await it; every caller here
		// awaits it straight away.
		AppRequestClient.chooseQaTeacher(teacher, "0", into(out));
		return out;
	}

	static File file(String name) throws Exception {
		// Five fixed bytes are written to the app's cache directory; the upload paths only need a
		// readable file, not a real image or recording.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream os = new FileOutputStream(f);
		os.write(new byte[] { 1, 2, 3, 4, 5 });
		os.close();
		return f;
	}

	/** Hands the activity the result of the activity it started for a result. */
	static void answer(Activity a, Intent data) {
		// This consumes the recorded start; if the activity started nothing for a result, r is
		// null and r.intent throws.
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
	}

	/**
	 * j29 passes sport 0 with asking enabled (1); j32 passes sport 3 with asking disabled (0).
	 */
	static Intent qaList(int sport, int canAsk) {
		return new Intent(RuntimeEnvironment.getApplication(), QaListActivity.class).putExtra("sports_type", sport)
				.putExtra("sports_name", "问答").putExtra("enable_question_flag", canAsk);
	}

	@Test
	public void j29_browsesQuestionsAndReadsOne() throws Exception {
		Harness.signIn(Harness.STUDENT);
		// The question is asked as the student, answered as the teacher, and then the student
		// signs back in to browse it.
		String id = asked("怎样起跑更快？");
		as(Harness.TEACHER);
		String[] out = new String[1];
		AppRequestClient.replyQuestion(id, "蹲踞式起跑，多练反应。", "", into(out));
		await(out);
		as(Harness.STUDENT);
		QaListActivity list = Harness.start(QaListActivity.class, qaList(0, 1));
		// The first load ends with the empty-list toast; only after that does the click on
		// qa_finish_list_rl switch to where the answered question must appear.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "暂无问题".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(View.VISIBLE, list.findViewById(R.id.question_btn).getVisibility());
		list.findViewById(R.id.qa_finish_list_rl).performClick();
		waitRows(list, R.id.qa_listview, "怎样起跑更快？");
		ListView lv = (ListView) list.findViewById(R.id.qa_listview);
		// performItemClick takes a raw ListView position, which counts header views, unlike the
		// indices rows reads from the unwrapped adapter.
		lv.performItemClick(null, 1, 0);
		Activity detail = Harness.next(list);
		waitRows(detail, R.id.qa_listview, "蹲踞式起跑");
		String rows = rows(detail, R.id.qa_listview);
		// The asker's name must appear before the replying teacher's, so the question row comes
		// ahead of its reply.
		assertTrue(rows, rows.indexOf("李明") < rows.indexOf("王老师"));
	}

	@Test
	public void j30_findsAndChoosesQaTeacher() throws Exception {
		Harness.signIn(Harness.STUDENT);
		QaStudentMainActivity main = Harness.start(QaStudentMainActivity.class);
		// Opens the list of all teachers; waiting for another teacher's name shows that the whole
		// list has loaded, not just the chosen teachers.
		main.findViewById(R.id.qa_all_teacher_rl).performClick();
		waitRows(main, R.id.qa_teacher_listview, "赵老师");
		((ListView) main.findViewById(R.id.qa_teacher_listview)).performItemClick(null, 1, 0);
		Activity info = Harness.next(main);
		assertTrue(Harness.text(info).contains("王老师"));
		View choose = info.findViewById(R.id.student_btn);
		assertEquals("选择", ((android.widget.Button) choose).getText().toString());
		choose.performClick();
		// Choosing a teacher finishes the info screen once the backend accepts it, and the success
		// toast is checked afterwards.
		waitFinish(info);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		QaStudentMainActivity again = Harness.start(QaStudentMainActivity.class);
		// A fresh main screen must now list the chosen teacher and leave out the one not chosen.
		waitRows(again, R.id.qa_teacher_listview, "王老师");
		assertTrue(!rows(again, R.id.qa_teacher_listview).contains("赵老师"));
	}

	@Test
	public void j31_asksWithTextAndImage() throws Exception {
		Harness.signIn(Harness.STUDENT);
		// The teacher is chosen through the client first, so the main screen's teacher list
		// already holds him when it opens.
		await(choose(Harness.TEACHER));
		QaStudentMainActivity main = Harness.start(QaStudentMainActivity.class);
		waitRows(main, R.id.qa_teacher_listview, "王老师");
		((ListView) main.findViewById(R.id.qa_teacher_listview)).performItemClick(null, 1, 0);
		Activity info = Harness.next(main);
		// On a chosen teacher's info screen, student_btn opens the screen for asking a question.
		info.findViewById(R.id.student_btn).performClick();
		Activity add = Harness.next(info);
		assertTrue(Harness.text(add).contains("创建问答"));
		add.findViewById(R.id.choose_sports_ll).performClick();
		// Robolectric records the start of the sports picker but does not launch it, so the picker
		// is built from the recorded intent and its result handed back by hand.
		ShadowActivity.IntentForResult forSport = shadowOf(add).getNextStartedActivityForResult();
		Activity sports = Robolectric.buildActivity(QaChooseSportsActivity.class, forSport.intent).setup().get();
		waitRows(sports, R.id.qa_listview, "跑步");
		((ListView) sports.findViewById(R.id.qa_listview)).performItemClick(null, 2, 0);
		sports.findViewById(R.id.finish_btn).performClick();
		shadowOf(add).receiveResult(forSport.intent, Activity.RESULT_OK, shadowOf(sports).getResultIntent());
		assertTrue(Harness.text(add).contains("跑步"));
		add.findViewById(R.id.add_img_btn).performClick();
		ArrayList<String> imgs = new ArrayList<String>();
		imgs.add(file("track.jpg").getPath());
		// The image picker's answer is a string list under "path"; here it holds one cached file.
		answer(add, new Intent().putStringArrayListExtra("path", imgs));
		((EditText) add.findViewById(R.id.content_edittext)).setText("这张起跑姿势对吗？");
		add.findViewById(R.id.finish_btn).performClick();
		waitFinish(add);
		QaListActivity list = Harness.start(QaListActivity.class, qaList(0, 1));
		waitRows(list, R.id.qa_listview, "这张起跑姿势对吗？");
		String[] out = new String[1];
		AppRequestClient.getQaList("0", "0", "0", "10", into(out));
		// Entry 0 is taken as the question just asked, as in asked.
		JSONObject q = await(out).getJSONArray("data").getJSONObject(0);
		assertEquals("3", q.getString("sports_type"));
		// The resource field is a JSON array held as a string, so it is parsed a second time.
		JSONObject res = new JSONArray(q.getString("resource")).getJSONObject(0);
		assertEquals("1", res.getString("type"));
		assertTrue(res.getString("url").startsWith("http://127.0.0.1"));
	}

	@Test
	public void j32_repliesWithVoiceClip() throws Exception {
		Harness.signIn(Harness.STUDENT);
		asked("跑完腿酸怎么办？");
		as(Harness.TEACHER);
		// Opens as the teacher with sport 3 and asking disabled.
		QaListActivity list = Harness.start(QaListActivity.class, qaList(3, 0));
		waitRows(list, R.id.qa_listview, "跑完腿酸怎么办？");
		((ListView) list.findViewById(R.id.qa_listview)).performItemClick(null, 1, 0);
		Activity detail = Harness.next(list);
		waitRows(detail, R.id.qa_listview, "跑完腿酸怎么办？");
		detail.findViewById(R.id.reply_btn).performClick();
		Activity add = Harness.next(detail);
		assertTrue(Harness.text(add).contains("回复问答"));
		add.findViewById(R.id.add_audio_btn).performClick();
		// The recorder's answer carries the file path under "result"; the audio row becoming
		// visible shows it was taken.
		answer(add, new Intent().putExtra("result", file("tip.amr").getPath()));
		assertEquals(View.VISIBLE, add.findViewById(R.id.audio_ll).getVisibility());
		((EditText) add.findViewById(R.id.content_edittext)).setText("听我说：先拉伸。");
		add.findViewById(R.id.finish_btn).performClick();
		waitFinish(add);
		// A new detail screen is built from the same intent so the reply is read back from the
		// backend, not from the screen that started the reply.
		Activity again = Robolectric.buildActivity(QaDetailActivity.class, detail.getIntent()).setup().get();
		waitRows(again, R.id.qa_listview, "听我说：先拉伸。");
		ListView lv = (ListView) again.findViewById(R.id.qa_listview);
		// In the wrapped adapter, index 0 is the question and index 1 the reply; the cast assumes
		// the list has header views.
		View reply = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(1, null, lv);
		assertEquals(View.VISIBLE, reply.findViewById(R.id.audio_ll).getVisibility());
	}

	@Test
	public void j33_teacherQaHome() throws Exception {
		Harness.signIn(Harness.STUDENT);
		asked("长跑怎么呼吸？");
		as(Harness.TEACHER);
		QaTeacherMainActivity main = Harness.start(QaTeacherMainActivity.class);
		// The counts of one asker, one question and one unanswered rely on this being the only
		// question the backend holds for the teacher.
		waitRows(main, R.id.qa_listview, "1人提问1个问题，未回答1个");
		assertTrue(rows(main, R.id.qa_listview).contains("跑步"));
		main.findViewById(R.id.qa_all_teacher_rl).performClick();
		waitRows(main, R.id.qa_teacher_listview, "赵老师");
		((ListView) main.findViewById(R.id.qa_teacher_listview)).performItemClick(null, 1, 0);
		Activity info = Harness.next(main);
		// Viewed by a teacher, the info screen hides the choose button; the follower and question
		// counts of one come from the student's choice in asked.
		assertEquals(View.GONE, info.findViewById(R.id.student_btn).getVisibility());
		assertTrue(Harness.text(info).contains("关注  1    问题  1"));
		// The teacher's own tab lists sports with questions; opening one shows the question list
		// for that sport.
		main.findViewById(R.id.qa_my_rl).performClick();
		waitRows(main, R.id.qa_listview, "跑步");
		((ListView) main.findViewById(R.id.qa_listview)).performItemClick(null, 1, 0);
		Activity list = Harness.next(main);
		waitRows(list, R.id.qa_listview, "长跑怎么呼吸？");
	}

	@Test
	public void j34_declaresSportsAnswered() throws Exception {
		Harness.signIn(Harness.TEACHER);
		QaTeacherMainActivity main = Harness.start(QaTeacherMainActivity.class);
		main.findViewById(R.id.create_qa_imageview).performClick();
		Activity pub = Harness.next(main);
		waitRows(pub, R.id.qa_listview, "羽毛球");
		ListView lv = (ListView) pub.findViewById(R.id.qa_listview);
		// Positions 0 and 2 are toggled before publishing; the new main screen must list these
		// sports and leave out one that was not picked.
		lv.performItemClick(null, 0, 0);
		lv.performItemClick(null, 2, 0);
		pub.findViewById(R.id.finish_btn).performClick();
		waitFinish(pub);
		QaTeacherMainActivity again = Harness.start(QaTeacherMainActivity.class);
		waitRows(again, R.id.qa_listview, "篮球");
		String rows = rows(again, R.id.qa_listview);
		assertTrue(rows, rows.contains("跑步") && !rows.contains("足球"));
	}

	@Test
	public void emptyQuestionIsRefused() throws Exception {
		Harness.signIn(Harness.STUDENT);
		await(choose(Harness.TEACHER));
		// Opens the ask screen directly, with id "0" and the chosen teacher, bypassing the teacher
		// list.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QaAddActivity.class).putExtra("id", "0").putExtra("teacher_uid",
				Harness.TEACHER);
		Activity add = Harness.start(QaAddActivity.class, i);
		// With no text entered, the screen refuses locally with a toast and stays open.
		add.findViewById(R.id.finish_btn).performClick();
		assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
		assertTrue(!add.isFinishing());
		String[] out = new String[1];
		AppRequestClient.getQaList("0", "0", "0", "10", into(out));
		// The list request is answered with error code 10002, not a page of data, since no
		// question was stored.
		assertEquals(10002, await(out).getInt("error_code"));
	}
}
