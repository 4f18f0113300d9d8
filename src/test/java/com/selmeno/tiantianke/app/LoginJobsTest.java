/*
 * Tests signing in through LoginActivity against the backend replacement, which Harness.backend
 * resets first: automatic sign-in from saved credentials, sign-in by hand with a wrong and then
 * the right password, and the refusal of an empty user name. Each test sets the static
 * MyContants.isFirstLogin itself, so no result depends on which test ran before. Success shows as
 * the screen finishing itself after starting MainActivity.
 */
package com.selmeno.tiantianke.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.MyContants;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.LoginActivity;
import com.selmeno.tiantianke.app.activity.MainActivity;
import com.selmeno.tiantianke.app.model.UserInfo;

/** J01: signing in, by hand or once per process from the saved credentials. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * Waits until the login screen finishes, then returns the intent it started; Harness.waitFor
	 * throws an AssertionError after 15 seconds otherwise.
	 */
	private static Intent waitForMain(final LoginActivity login) throws Exception {
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void j01_signsInBySavedCredentialsOnce() throws Exception {
		Harness.backend();
		UserInfo.getInstance().saveUserInfo(Harness.STUDENT, Harness.PASSWORD, "", "", "");
		// With this flag set, the screen signs in by itself from the account saved above.
		MyContants.isFirstLogin = true;
		Intent next = waitForMain(Harness.start(LoginActivity.class));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The seeded student account gives user type 2; the teacher account gives 1, as checked
		// below.
		assertEquals(2, UserInfo.getUserType());
		assertEquals("李明", UserInfo.getNick());
		assertEquals("阳光实验中学", UserInfo.getInstance().getPreferences().getString("schoolname", ""));
		// the same process does not sign in by itself again: the fields are filled, the screen stays
		LoginActivity again = Harness.start(LoginActivity.class);
		// Nothing should happen here, so settle only gives a stray request 300 ms to show before
		// the screen is checked.
		Harness.settle(300);
		assertFalse(again.isFinishing());
		assertEquals(Harness.STUDENT, ((EditText) again.findViewById(R.id.username_edit)).getText().toString());
	}

	@Test
	public void j01_signsInByHandAndRefusesWrongPassword() throws Exception {
		Harness.backend();
		// Cleared so that only the button can start a sign-in.
		MyContants.isFirstLogin = false;
		LoginActivity login = Harness.start(LoginActivity.class);
		((EditText) login.findViewById(R.id.username_edit)).setText(Harness.TEACHER);
		((EditText) login.findViewById(R.id.password_edit)).setText("wrong");
		login.findViewById(R.id.login_btn).performClick();
		// A wrong password is answered with a toast; waiting for it ensures the reply has arrived
		// before checking that the screen stayed open.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.password_edit)).setText(Harness.PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(MainActivity.class.getName(), waitForMain(login).getComponent().getClassName());
		assertEquals(1, UserInfo.getUserType());
		assertTrue(UserInfo.getToken().length() > 0);
	}

	@Test
	public void emptyFieldIsRefusedWithoutRequest() throws Exception {
		Harness.backend();
		MyContants.isFirstLogin = false;
		LoginActivity login = Harness.start(LoginActivity.class);
		((EditText) login.findViewById(R.id.username_edit)).setText("");
		login.findViewById(R.id.login_btn).performClick();
		// No request should be sent, so a short settle is enough before reading the toast.
		Harness.settle(200);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}
