/*
 * Covers the settings page reached from the main screen's side menu and the screens its entries
 * open. The settings helper signs in through MainScreen.open, opens the page and taps one entry,
 * keeping the main activity in a field so each test can take the next started activity from it.
 * Tests drive the opened screen and hand results back with receiveResult. They then check the UI,
 * the backend's users table through user, and the static UserInfo values. Before the login screen
 * is taken, the password and logout tests reset MyContants.isFirstLogin.
 */
package com.selmeno.tiantianke.setting;

import static com.selmeno.tiantianke.homework.Exercise.picture;
import static com.selmeno.tiantianke.Harness.table;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.MyContants;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.MainScreen;
import com.selmeno.tiantianke.app.activity.LoginActivity;
import com.selmeno.tiantianke.app.activity.MainActivity;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.image.imageviewer.PickPhotoActivity;

/** J59–J65: the settings page of the side menu and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	/**
	 * Set only by settings, so each test must call settings before using it; JUnit makes a new
	 * instance per test, so nothing carries over between tests.
	 */
	private MainActivity main;

	/** Signs in, opens the settings page from the side menu and taps the given entry. */
	private View settings(String uid, int entry) throws Exception {
		// The entry click happens on the returned page view; any activity it starts is recorded
		// against main.
		main = MainScreen.open(uid);
		View set = MainScreen.choose(main, R.string.main_menu_setting);
		set.findViewById(entry).performClick();
		return set;
	}

	private static Map<String, Object> user(String uid) throws Exception {
		// Linear scan comparing uid through String.valueOf, since the stored value need not be a
		// String; returns null when no row matches.
		for (Map<String, Object> u : table("users"))
			if (uid.equals(String.valueOf(u.get("uid"))))
				return u;
		return null;
	}

	/**
	 * Waits until the screen has finished, which happens once its save request succeeds.
	 */
	private static void waitFinished(final Activity a) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	@Test
	public void j59_teacherEditsProfile() throws Exception {
		// The profile must show the teacher's stored name, numbers, email and card before anything
		// is edited.
		settings(Harness.TEACHER, R.id.set_user_ifo_li);
		UserInfoActivity info = (UserInfoActivity) Harness.next(main);
		String shown = Harness.text(info);
		assertTrue(shown, shown.contains("王老师") && shown.contains("T2001  10001") && shown.contains("wang@school.example")
				&& shown.contains("6222000000000001"));
		info.findViewById(R.id.bank_card_re).performClick();
		// Peek rather than get, so Harness.next can still take the same start while the recorded
		// intent stays available for routing the result.
		ShadowActivity.IntentForResult asked = shadowOf(info).peekNextStartedActivityForResult();
		SetEachActivity each = (SetEachActivity) Harness.next(info);
		assertEquals("银行卡号码", ((TextView) each.findViewById(R.id.content_title)).getText().toString());
		((EditText) each.findViewById(R.id.data_edittext)).setText("6222000000009999");
		each.findViewById(R.id.finish_btn).performClick();
		// The edit screen's result code and intent are handed back by hand, since Robolectric does
		// not deliver results between activities on its own.
		shadowOf(info).receiveResult(asked.intent, shadowOf(each).getResultCode(), shadowOf(each).getResultIntent());
		assertEquals("6222000000009999", ((TextView) info.findViewById(R.id.bank_card_textview)).getText().toString());
		info.findViewById(R.id.finish_btn).performClick();
		waitFinished(info);
		// After saving, the backend row and the cached UserInfo both hold the new card, and the
		// untouched email is kept.
		assertEquals("6222000000009999", user(Harness.TEACHER).get("bank_card"));
		assertEquals("6222000000009999", UserInfo.getBankCard());
		assertEquals("wang@school.example", user(Harness.TEACHER).get("email"));
	}

	@Test
	public void j60_studentChangesAvatar() throws Exception {
		settings(Harness.STUDENT, R.id.set_user_ifo_li);
		UserInfoActivity info = (UserInfoActivity) Harness.next(main);
		// a student has no bank rows
		assertEquals(View.GONE, info.findViewById(R.id.bank_card_re).getVisibility());
		info.findViewById(R.id.userImg).performClick();
		// The avatar click opens a dialog; its picture button starts PickPhotoActivity for a
		// result.
		ShadowDialog.getLatestDialog().findViewById(R.id.img_tupian_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(PickPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(2, pick.intent.getIntExtra("mode", 0));
		File photo = picture("me.jpg", Color.GREEN);
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("img_path", photo.getPath()));
		// The head URL turns into an http URL only after the picked photo has been uploaded.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UserInfo.getHeadUrl().startsWith("http://");
			}
		});
		String url = UserInfo.getHeadUrl();
		InputStream in = new URL(url).openStream();
		// Downloads the stored avatar and compares it byte for byte with the picked file, so the
		// backend keeps the upload unchanged.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
		in.close();
		info.findViewById(R.id.finish_btn).performClick();
		waitFinished(info);
		assertEquals(url, user(Harness.STUDENT).get("logo"));
	}

	@Test
	public void j61_teacherChangesPasswordAndSignsInWithIt() throws Exception {
		settings(Harness.TEACHER, R.id.msg_repassword_li);
		ReSetPasswordActivity reset = (ReSetPasswordActivity) Harness.next(main);
		((EditText) reset.findViewById(R.id.old_password_edit)).setText("123456");
		((EditText) reset.findViewById(R.id.new_password_edit)).setText("654321");
		((EditText) reset.findViewById(R.id.new_ag_password_edit)).setText("654321");
		reset.findViewById(R.id.finish_btn).performClick();
		// A successful change starts a new activity from the application; waiting on that avoids a
		// fixed delay.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		assertTrue(reset.isFinishing());
		// Cleared before the login screen is created from the recorded start.
		MyContants.isFirstLogin = false;
		LoginActivity login = (LoginActivity) Harness.next(reset);
		((EditText) login.findViewById(R.id.password_edit)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// After the pause, no activity has started, so the old password no longer signs in.
		Harness.settle(1000);
		assertNull(shadowOf(login).getNextStartedActivity());
		((EditText) login.findViewById(R.id.password_edit)).setText("654321");
		login.findViewById(R.id.login_btn).performClick();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		// The new password opens MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordChangeRefusedForDifferentNewPasswordsOrWrongOldOne() throws Exception {
		settings(Harness.TEACHER, R.id.msg_repassword_li);
		ReSetPasswordActivity reset = (ReSetPasswordActivity) Harness.next(main);
		((EditText) reset.findViewById(R.id.old_password_edit)).setText("123456");
		((EditText) reset.findViewById(R.id.new_password_edit)).setText("654321");
		((EditText) reset.findViewById(R.id.new_ag_password_edit)).setText("654320");
		reset.findViewById(R.id.finish_btn).performClick();
		// A mismatch between the two new passwords is caught on the screen without a request, so
		// the toast is already there.
		assertEquals("新密码输入不正确!", ShadowToast.getTextOfLatestToast());
		// the server refuses a wrong old password
		((EditText) reset.findViewById(R.id.old_password_edit)).setText("111111");
		((EditText) reset.findViewById(R.id.new_ag_password_edit)).setText("654321");
		reset.findViewById(R.id.finish_btn).performClick();
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "密码修改失败!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(reset).getNextStartedActivity());
		// The failed attempt must leave the stored password as it was.
		assertEquals("123456", user(Harness.TEACHER).get("password"));
	}

	@Test
	public void j62_messageAlertSettings() throws Exception {
		settings(Harness.STUDENT, R.id.msg_set_li);
		MsgSetActivity set = (MsgSetActivity) Harness.next(main);
		// Both sound and vibration alerts are on by default.
		assertTrue(((RadioButton) set.findViewById(R.id.msg_voice_btn)).isChecked());
		assertTrue(((RadioButton) set.findViewById(R.id.msg_shock_btn)).isChecked());
		assertTrue(Harness.text(set).contains("声音"));
	}

	@Test
	public void j63_aboutTheApp() throws Exception {
		settings(Harness.PARENT, R.id.msg_set_guanyu);
		AboutMeActivity about = (AboutMeActivity) Harness.next(main);
		String shown = Harness.text(about);
		// The about screen shows the app name with its version and the running feature; back
		// finishes it at once.
		assertTrue(shown, shown.contains("天天课 V1.1.0") && shown.contains("阳光长跑"));
		about.findViewById(R.id.back_btn).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void j64_feedbackByEmail() throws Exception {
		View set = settings(Harness.STUDENT, R.id.email_addr);
		// The email entry starts a chooser wrapping a send intent, recorded against main.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("建议及反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The recipient must equal the address shown on the entry itself, so the two cannot drift
		// apart.
		assertArrayEquals(new String[] { ((TextView) set.findViewById(R.id.email_addr)).getText().toString() },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void j65_logOut() throws Exception {
		settings(Harness.STUDENT, R.id.out_login);
		// Confirming the dialog finishes main and stops the chat service; the short settle lets
		// both happen before they are checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.settle(100);
		assertTrue(main.isFinishing());
		Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		// The stopped intent is resolved to a service class name, so the check works however the
		// intent was built.
		assertEquals("com.selmeno.tiantianke.chat.service.ChatService", RuntimeEnvironment.getApplication().getPackageManager()
				.resolveService(stop, 0).serviceInfo.name);
		MyContants.isFirstLogin = false;
		LoginActivity login = (LoginActivity) Harness.next(main);
		// The login screen opens with the signed-out user's id already filled in.
		assertEquals(Harness.STUDENT, ((EditText) login.findViewById(R.id.username_edit)).getText().toString());
	}
}
