/*
 * Base response handler for successful replies. When the JSON error_code is 30001, it logs in
 * again with the credentials held in UserInfo and passes itself as the callback. Subclasses
 * override loginSucces to repeat their request; this default does nothing.
 */
package com.selmeno.tiantianke.app.request;

import android.content.Context;

import com.selmeno.tiantianke.app.model.UserInfo;
import com.teldara.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler implements LoginCallBack{
	private Context context;
	public MyAsyncHttpResponseHandler(Context context) {
		this.context = context;
	}
	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		// Content that is not JSON, or that has no error_code, only prints the stack trace, and no
		// login follows.
		try {
			String error_code = new JSONObject(content).get("error_code").toString();
			if (error_code.equals("30001")) {
				//自动登录
				LoginRequest loginRequest = new LoginRequest(context, this);
				loginRequest.login(UserInfo.getUserName(),UserInfo.getPassword());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void loginSucces(boolean isLoginSuc) {
	}
}
