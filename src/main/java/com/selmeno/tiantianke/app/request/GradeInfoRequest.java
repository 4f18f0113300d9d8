/*
 * Requests grade data as soon as it is constructed, if the network is available, and stores the
 * raw response body in UserInfo.
 */
package com.selmeno.tiantianke.app.request;

import android.content.Context;

import com.selmeno.tiantianke.app.model.UserInfo;
import com.teldara.utils.NetUtil;

public class GradeInfoRequest {
	private Context context;

	public GradeInfoRequest(Context context) {
		this.context = context;
		getGradesInfoHttp();
	}

	private void getGradesInfoHttp() {
		if (NetUtil.detectAvailable(context)) {
			MyAsyncHttpResponseHandler requestHandler = new MyAsyncHttpResponseHandler(
					context) {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					UserInfo.setGradeInfo(content);
				}

				@Override
				public void loginSucces(boolean isLoginSuc) {
					super.loginSucces(isLoginSuc);
					// The base handler logs in again on error_code 30001 and reports the result
					// here; a successful login repeats the grade request.
					if (isLoginSuc) {
						getGradesInfoHttp();
					}
				};
			};
			AppRequestClient.getGradeInfo(requestHandler);
		}
	}
}
