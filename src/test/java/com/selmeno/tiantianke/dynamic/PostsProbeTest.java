package com.selmeno.tiantianke.dynamic;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.teldara.http.AsyncHttpResponseHandler;

@RunWith(RobolectricTestRunner.class)
public class PostsProbeTest {
	@Test
	public void probe() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Harness.signIn(Harness.STUDENT);
		for (int k = 0; k < 6; k++) {
			final long t0 = System.currentTimeMillis();
			final boolean[] done = new boolean[1];
			AsyncHttpResponseHandler h = new AsyncHttpResponseHandler() {
				public void onSuccess(String c) { System.out.println("ok " + (System.currentTimeMillis() - t0)); }
				public void onFailure(Throwable e, String c) { System.out.println("fail " + e + " " + (System.currentTimeMillis() - t0)); }
				public void onFinish() { done[0] = true; }
			};
			if (k % 2 == 0) AppRequestClient.getContacts(h); else AppRequestClient.refreshDynamic("1", 1, "0", h);
			Harness.waitFor(new Callable<Boolean>() { public Boolean call() { return done[0]; } });
			System.out.println("done " + k + " " + (System.currentTimeMillis() - t0));
		}
	}
}
