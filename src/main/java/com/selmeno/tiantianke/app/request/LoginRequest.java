/*
 * Logs in with a username and password, checking that the network is available first, then parses
 * the server's JSON reply. An error_code of 30001 or 30002 shows the server's error_msg, 30003
 * shows a local string, and any other code counts as success. On success the token and user fields
 * are copied into UserInfo and the credentials are saved to preferences. Every outcome reaches the
 * optional LoginCallBack as true or false.
 */
package com.selmeno.tiantianke.app.request;

import android.content.Context;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.utils.NetUtil;
import com.teldara.widget.MyToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest {
	private String username, password;
	private Context context;
	private LoginCallBack loginCallBack;
	public LoginRequest(Context context,LoginCallBack loginCallBack) {
		this.context = context;
		this.loginCallBack = loginCallBack;
	}
	
	/**
	 * The credentials are kept in fields because doLoginSucess runs later, in the response
	 * callback, and saves them only after a successful reply.
	 */
	public void login(String username,String password) {
		this.username = username;
		this.password = password;
		
		if (!NetUtil.detectAvailable(context)) {
			loginBack(false);
			return;
		}

		AsyncHttpResponseHandler loginHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				doLoginSucess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				error.printStackTrace();
				loginBack(false);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		};
		AppRequestClient.login(username, password, loginHandler);
	}
	
	private void doLoginSucess(String result) {
		try {
			SSLog.d("result received");
			JSONObject jsonObject = new JSONObject(result);
			// error_code is compared as text, so a numeric 30001 and a string "30001" in the JSON
			// both match.
			String esultErrorCode = jsonObject.get("error_code").toString();
			if (esultErrorCode.equals("30001")
					|| esultErrorCode.equals("30002")) {
				String errorMsg = jsonObject.get("error_msg").toString();
				MyToast.showAtCenter(context, errorMsg);
				loginBack(false);
			} else if (esultErrorCode.equals("30003")) {
				MyToast.showAtCenter(context, context.getString(R.string.login_e_1));
				loginBack(false);
			} else {
				String token = jsonObject.get("token").toString();
				JSONObject userObject = new JSONObject(jsonObject.get("user")
						.toString());

				// The parsed object is discarded. This line only makes a missing or malformed
				// permission entry raise JSONException, which fails the login.
				new JSONObject(userObject.get("permission").toString());
				JSONArray schoolObject = new JSONArray(userObject.get("school").toString());
				JSONArray classObject = new JSONArray(userObject.get("class").toString());
				String nick = userObject.getString("nick").toString();
				String logo = userObject.getString("logo").toString();
				// getString and getInt throw JSONException for missing keys. So nick, logo, type,
				// idNumber, uid, email, telephone, intro and sex are required, while the bank and
				// teaching-time fields are optional.
				int usertype=userObject.getInt("type");
				
				String idnum=userObject.getString("idNumber");
				String uid = userObject.getString("uid");
				// These setters run before saveUserInfo because it stores user type, id number and
				// uid from UserInfo's static fields. An exception partway through leaves the
				// values set so far in place.
				UserInfo.setIdNum(idnum);
				UserInfo.setUid(uid);
				
				UserInfo.setNick(nick);
				UserInfo.setToken(token);
				UserInfo.setHeadUrl(logo);
				UserInfo.setUserType(usertype);
				UserInfo.setEmail(userObject.getString("email"));
				UserInfo.setTelephone(userObject.getString("telephone"));
				UserInfo.setIntro(userObject.getString("intro"));
				UserInfo.setSex(userObject.getString("sex"));
				if (userObject.has("bank_name")) {
					UserInfo.setBankName(userObject.getString("bank_name"));
				}
				if (userObject.has("bank_card")) {
					UserInfo.setBankCard(userObject.getString("bank_card"));
				}
				
				if (userObject.has("teaching_time")) 
					UserInfo.setTeachingTime(userObject.getString("teaching_time"));
				String schoolName = "";
				// Only the first school and the first class are used. With an empty school array,
				// schoolName stays "" and is saved that way.
				if (schoolObject.length() > 0) {
					schoolName = schoolObject.getJSONObject(0).getString("name");
					UserInfo.setSchoolName(schoolName);
				}
				
				if (classObject.length() > 0) {
					UserInfo.setClassName(classObject.getJSONObject(0).getString("name"));
				}

				UserInfo.getInstance().saveUserInfo(username, password, nick,
						logo, schoolName);
				loginBack(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			loginBack(false);
		}
	}
	
	/**
	 * The callback is optional; with none, the outcome is simply dropped.
	 */
	private void loginBack(boolean isOk) {
		if (loginCallBack != null) {
			loginCallBack.loginSucces(isOk);
		}
	}
}
