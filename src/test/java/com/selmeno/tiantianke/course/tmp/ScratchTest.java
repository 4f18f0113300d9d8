package com.selmeno.tiantianke.course.tmp;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.selmeno.tiantianke.Harness;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	@Test
	public void twoAtOnce() throws Exception {
		Harness.signIn(Harness.STUDENT2);
		for (int k = 0; k < 3; k++) {
			final String[] out = new String[2];
			final long t0 = System.currentTimeMillis();
			AppRequestClient.getGradeInfo(new MyAsyncHttpResponseHandler(RuntimeEnvironment.getApplication()) { public void onSuccess(String c) { out[0] = c; System.out.println("DBG grade " + (System.currentTimeMillis() - t0)); } public void onFailure(Throwable t, String c) { out[0] = "F" + t; System.out.println("DBG gradefail " + t); } });
			AppRequestClient.refreshCourse(new com.teldara.http.AsyncHttpResponseHandler() { public void onSuccess(String c) { out[1] = c; System.out.println("DBG list " + (System.currentTimeMillis() - t0)); } public void onFailure(Throwable t, String c) { out[1] = "F" + t; System.out.println("DBG listfail " + t); } }, null, null, null, null, true);
			try {
				Harness.waitFor(new Callable<Boolean>() { public Boolean call() { return out[0] != null && out[1] != null; } });
			} catch (AssertionError e) { System.out.println("DBG timeout " + out[0] + " / " + out[1]); }
		}
	}
}
