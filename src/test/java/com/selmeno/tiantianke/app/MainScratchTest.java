package com.selmeno.tiantianke.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.PracticeListActivity;
import com.selmeno.tiantianke.homework.Exercise;

@RunWith(RobolectricTestRunner.class)
public class MainScratchTest {
	@Test
	public void practice() throws Exception {
		Harness.signIn(Harness.TEACHER);
		for (int i = 0; i < 9; i++)
			Exercise.as(Harness.STUDENT, "Sports/addSunshineRunDetail", "sunshine_id", "1", "distance", "1500", "time", "600",
					"average_speed", "2.5", "resource", "{\"map\":[{\"url\":\"http://127.0.0.1/a.jpg\",\"url_200_200\":\"http://127.0.0.1/a.jpg\"}],\"user\":[]}");
		final PracticeListActivity p = Harness.start(PracticeListActivity.class);
		final ListView lv = (ListView) p.findViewById(R.id.listview);
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() >= 6;
			}
		});
		Exercise.rows(lv);
		System.out.println("TEXT " + Harness.text(p) + " count " + lv.getAdapter().getCount() + " children " + lv.getChildCount());
	}
}
