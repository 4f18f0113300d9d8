package com.selmeno.tiantianke.app;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.MainActivity;
import com.selmeno.tiantianke.chat.service.ChatService;

/** Shared by the main-screen and settings tests: the main screen after sign-in and its side menu. */
public class MainScreen {

	/** Signs in and opens the main screen as LoginActivity does; ChatService binds as on a device. */
	public static MainActivity open(String uid) throws Exception {
		return controller(uid).get();
	}

	public static ActivityController<MainActivity> controller(String uid) throws Exception {
		Harness.signIn(uid);
		Application app = RuntimeEnvironment.getApplication();
		Intent service = new Intent(app, ChatService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, new ComponentName(app, ChatService.class),
				Robolectric.setupService(ChatService.class).onBind(service));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Harness.settle(300);
		return main;
	}

	/** Draws frames for a while, as the device does: the side pane slides while it is drawn. */
	public static void frames(Activity a) {
		View d = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, d.getWidth()), Math.max(1, d.getHeight()), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			d.draw(new Canvas(b));
		}
	}

	/** Lays the screen out as a 720x1280 device does. */
	public static void layout(Activity a) {
		View d = a.getWindow().getDecorView();
		d.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, 720, 1280);
	}

	/** Opens the side menu with the shown view's menu button and returns the menu's entries. */
	public static List<String> menu(MainActivity main) {
		main.findViewById(R.id.main_menu_btn).performClick();
		frames(main);
		ListView lv = (ListView) main.findViewById(R.id.main_left_menu);
		List<String> names = new ArrayList<String>();
		for (int i = 1; i < lv.getAdapter().getCount(); i++)
			names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.main_menu_name)).getText().toString());
		return names;
	}

	/** Taps a side menu entry (its title's string id) and returns the view the main screen shows then. */
	public static View choose(MainActivity main, int title) {
		menu(main);
		ListView lv = (ListView) main.findViewById(R.id.main_left_menu);
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (Integer.valueOf(title).equals(row.getTag()))
				lv.performItemClick(row, i, 0);
		}
		frames(main);
		return ((ViewGroup) main.findViewById(R.id.main_content_frame)).getChildAt(0);
	}
}
