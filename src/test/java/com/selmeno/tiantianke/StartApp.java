package com.selmeno.tiantianke;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.selmeno.tiantianke.app.MainScreen;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.chat.service.ChatService;

/**
 * The program's start (see README), not a test: starts the backend replacement and the chat
 * server, opens the launcher under Robolectric through the manifest, saves a screenshot of each
 * screen that opens to target/screens/ and prints its visible text. -Dttk.account=UID:PASSWORD
 * saves that account as the app saves credentials, so LoginActivity signs in by itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private int shots;

	@Test
	public void start() throws Exception {
		Harness.backend();
		ChatServer.ensure();
		String account = System.getProperty("ttk.account", "");
		if (account.indexOf(':') > 0)
			UserInfo.getInstance().saveUserInfo(account.substring(0, account.indexOf(':')),
					account.substring(account.indexOf(':') + 1), "", "", "");
		// the host binds ChatService as a device would when MainActivity asks for it
		Application app = RuntimeEnvironment.getApplication();
		Intent service = new Intent(app, ChatService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, new ComponentName(app, ChatService.class),
				Robolectric.setupService(ChatService.class).onBind(service));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity a = open(launch);
		long end = System.currentTimeMillis() + Long.getLong("ttk.seconds", 20) * 1000;
		while (System.currentTimeMillis() < end) {
			Harness.settle(200);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null)
				continue;
			open(next);
		}
	}

	private Activity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		Harness.settle(1500);
		show(a);
		return a;
	}

	private void show(Activity a) throws Exception {
		MainScreen.layout(a);
		Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		a.getWindow().getDecorView().draw(new Canvas(b));
		File dir = new File("target/screens");
		dir.mkdirs();
		File f = new File(dir, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("=== " + a.getClass().getName() + " (" + f + ")\n" + Harness.text(a));
	}
}
