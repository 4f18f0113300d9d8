/*
 * Collects a username and password, sends them through LoginRequest, and waits for the loginSucces
 * callback before opening MainActivity. initView fills the fields from UserInfo and, the first
 * time MyContants.isFirstLogin is seen set, logs in automatically if both fields are filled and
 * the network check passes. The progress dialog is shown in mainLogin and dismissed in the
 * callback whatever the outcome.
 */
package com.selmeno.tiantianke.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.selmeno.tiantianke.MyContants;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.LoginCallBack;
import com.selmeno.tiantianke.app.request.LoginRequest;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.NetUtil;
import com.teldara.utils.StringUtil;

public class LoginActivity extends BaseActivity implements LoginCallBack {
	private EditText userNameEdit;
	private EditText passWordEdit;
	private String username;
	private String password;
	/**
	 * Created in initView; mainLogin and loginSucces both use it, so initView must have run before
	 * either is reached.
	 */
	private ProgressDialog pg = null;

	@Override
	protected void setContentView() {
		setContentView(R.layout.login);
	}

	@Override
	protected void findViews() {
		userNameEdit = (EditText) findViewById(R.id.username_edit);
		passWordEdit = (EditText) findViewById(R.id.password_edit);

		userNameEdit.setText("YOUR_USERNAME");
		passWordEdit.setText("YOUR_PASSWORD");

		findViewById(R.id.login_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A login is started only when both fields pass the check and
						// NetUtil.detectAvailable reports true.
						if (checkLoginDataEmpty()) {
							if (NetUtil.detectAvailable(mContext)) {
								mainLogin();
							}
						}
					}
				});
	}

	@Override
	protected void initView() {
		pg = new ProgressDialog(mContext);
		userNameEdit.setText(UserInfo.getUserName());
		passWordEdit.setText(UserInfo.getPassword());

		// The static flag is cleared before logging in, so later creations of this activity skip
		// the automatic login unless the flag is set again.
		if (checkLoginDataEmpty() && MyContants.isFirstLogin) {
			MyContants.isFirstLogin = false;
			if (NetUtil.detectAvailable(mContext)) {
				mainLogin();
			}
		}
	}

	private void mainLogin() {
		username = userNameEdit.getText().toString().trim();
		password = passWordEdit.getText().toString().trim();
		// Only the username is cached here; the other four values are stored blank.
		UserInfo.getInstance().saveUserInfo(username, "", "", "", ""); // 将用户名缓存到本地
		pg.setTitle(getString(R.string.wait));
		pg.setMessage(getString(R.string.logining));
		pg.show();
		// 调用登录请求
		LoginRequest loginRequest = new LoginRequest(mContext, this);
		// Passing this as the callback routes the result to loginSucces.
		loginRequest.login(username, password);
	}

	private boolean checkLoginDataEmpty() {
		boolean checked = false;
		// Returns true only when both fields pass; the password is not checked once the username
		// fails.
		if (!StringUtil.isEmpty(userNameEdit, "用户名") && !StringUtil.isEmpty(passWordEdit, "密码")) {
			checked = true;
		}
		return checked;
	}


	@Override
	public void loginSucces(boolean isLoginSuc) {
		// Dismissed on both success and failure; a failed login leaves the user on this screen to
		// try again.
		pg.dismiss();
		if (isLoginSuc) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// finish() takes the login screen out of the back stack, so Back from MainActivity
			// does not return here.
			finish();
		}
	}
}
