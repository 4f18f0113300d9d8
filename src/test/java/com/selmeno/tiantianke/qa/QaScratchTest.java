package com.selmeno.tiantianke.qa;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.teldara.http.AsyncHttpResponseHandler;

@RunWith(RobolectricTestRunner.class)
public class QaScratchTest {
	@Test
	public void scratch() throws Exception {
		Harness.signIn(Harness.STUDENT);
		final int[] n = new int[3];
		for (int i = 0; i < 60; i++) {
			final boolean[] done = new boolean[1];
			AppRequestClient.getMyQaTeacher(new AsyncHttpResponseHandler() {
				public void onSuccess(String c) { n[0]++; }
				public void onFailure(Throwable e) { n[1]++; System.out.println("FAIL " + e); }
				public void onFinish() { done[0] = true; }
			});
			final long t = System.currentTimeMillis();
			try {
			Harness.waitFor(new Callable<Boolean>() { public Boolean call() { return done[0]; } });
			} catch (AssertionError e) { n[2]++; System.out.println("LOST " + i); }
			if (i % 10 == 0) Thread.sleep(1500);
		}
		System.out.println("OK " + n[0] + " fail " + n[1] + " lost " + n[2]);
	}
}
