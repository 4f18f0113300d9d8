/*
 * Fetches one user's logo URL and nickname by uid and hands them to a listener. loadContactsInfo
 * starts the request from a new thread. On error_code "0" the "user" field is parsed and its logo
 * and nick go to listener.callback, while an error code or malformed JSON leaves the listener
 * uncalled.
 */
package com.selmeno.tiantianke.contacts;

import android.content.Context;

import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.utils.SSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsLoader {

	public static void loadContactsInfo(final Context context, final String uid,
			final OnGetContactsListener listener) {
		new Thread(new Runnable() {
			public void run() {
				doGetContacts(context, uid, listener);
			}
		}).start();
	}

	private static void doGetContacts(final Context context, final String uid,
			final OnGetContactsListener listener) {
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				context) {
			public void onSuccess(String content) {
				super.onSuccess(content);
				SSLog.d("22222:"+content);
				doGetPersonInfoSucce(content,listener);
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				// After a successful re-login the same request is sent again with the same uid and
				// listener.
				if (isLoginSuc) {
					doGetContacts(context, uid, listener);
				}
			}

			public void onFinish() {
				super.onFinish();
			}
		};

		AppRequestClient.getUserInfoByUid(uid, responseHandler);

	}

	private static void doGetPersonInfoSucce(String result,OnGetContactsListener listener) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.get("error_code").toString().equals("0")) {
				
				// The user field is read as a string and parsed again as its own JSON object.
				JSONObject object = new JSONObject(jsonObject.getString("user"));
				String headurl = object.getString("logo").toString();
				String name = object.getString("nick").toString();
				listener.callback(headurl, name);
				

			} else {
				jsonObject.get("error_msg").toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
