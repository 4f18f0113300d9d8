/*
 * Lets a logged-in user change their password. The finish button checks that all three fields are
 * filled and that both new entries match, then sends the old and new passwords to the server. A
 * reply whose error_code is "0" opens the login screen and closes this one; any other error_code,
 * or a request that does not succeed, shows a failure toast.
 */
package com.selmeno.tiantianke.setting;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.LoginActivity;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.utils.ValidateUtil;
import com.teldara.activity.BaseActivity;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.utils.NetUtil;
import com.teldara.widget.MyToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReSetPasswordActivity extends BaseActivity {

	private EditText oldPass, newPass, newAgPass;
	private String newPwd;

	/**
	 * 设置新密码
	 * 
	 * @param pwd
	 *            旧密码
	 * @param pwd1
	 *            新密码
	 * @param pawd2
	 *            新密码
	 */
	private void rePasswordHttp(String pwd, String pwd1, String pawd2) {

		// The progress dialog is cancelled when the request finishes, or at once without network.
		pg.setTitle("请稍等");
		pg.setMessage("正在密码设置中...");
		pg.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("token", UserInfo.getToken());
		map.put("pwd", pwd);
		map.put("pwd1", pwd1);
		map.put("pwd2", pawd2);

		if (NetUtil.detectAvailable(mContext)) {
			AsyncHttpResponseHandler refreshHandler = new AsyncHttpResponseHandler() {
				// onFinish runs after success as well as failure, so this flag keeps a successful
				// request from also cancelling the dialog again and showing the failure toast.
				private boolean succeeded;

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					succeeded = true;

					System.out.println(content);

					// The dialog is cancelled before the reply is handled, because doReSucess may
					// close this activity.
					pg.cancel();
					doReSucess(content);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					if (!succeeded) {
						pg.cancel();
						MyToast.showAtCenter(mContext, "密码修改失败!");
					}
				}
			};

			AppRequestClient.resetPwd(pwd, pwd1, pawd2, refreshHandler);
		} else {
			pg.cancel();
			MyToast.showAtCenter(mContext, "网络不可用!");
		}
	}

	/**
	 * 成功重设后跳往登录界面
	 * 
	 * @param result
	 */
	private void doReSucess(String result) {
		try {
			// error_code is compared as text, so a numeric 0 and a string "0" both match; a reply
			// without error_code throws JSONException, which is only printed, so no toast appears.
			if (new JSONObject(result).get("error_code").toString().equals("0")) {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				// Finishing here keeps the back key from returning to this form after the login
				// screen opens.
				finish();
			} else {
				MyToast.showAtCenter(mContext, "密码修改失败!");
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	/**
	 * 检查是否填写数据
	 * 
	 * @return
	 */
	private boolean checkPassDataEmpty() {
		// Checks the fields in order and stops at the first empty one; returns true only when all
		// three are filled.
		boolean isSuccess = true;
		if (ValidateUtil.isEmpty(oldPass, "旧密码")) {
			isSuccess = false;
		} else if (ValidateUtil.isEmpty(newPass, "新密码")) {
			isSuccess = false;
		} else if (ValidateUtil.isEmpty(newAgPass, "新密码")) {
			isSuccess = false;
		}

		return isSuccess;
	}

	@Override
	protected void setContentView() {

		setContentView(R.layout.re_set_password);

	}

	@Override
	protected void findViews() {}

	@Override
	protected void initView() {

		oldPass = (EditText) findViewById(R.id.old_password_edit);
		newPass = (EditText) findViewById(R.id.new_password_edit);
		newAgPass = (EditText) findViewById(R.id.new_ag_password_edit);

		// Both buttons share MyOnClickListener, which tells them apart by view id.
		findViewById(R.id.back_btn).setOnClickListener(
				new MyOnClickListener());
		findViewById(R.id.finish_btn).setOnClickListener(
				new MyOnClickListener());

		newPass.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		newAgPass.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	public class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.back_btn:
				finish();
				break;
			case R.id.finish_btn:
				// The values are read and trimmed only after all three fields are known to be
				// filled, so leading or trailing spaces never reach the request.
				if (checkPassDataEmpty()) {

					String pwd = oldPass.getText().toString().trim();
					String pwd1 = newPass.getText().toString().trim();
					String pwd2 = newAgPass.getText().toString().trim();

					// Compares the trimmed new entries; on a mismatch a toast is shown and no
					// request is sent.
					if (pwd1.equals(pwd2)) {
						newPwd = pwd1;

						rePasswordHttp(pwd, pwd1, pwd2);
					} else {
						MyToast.showAtCenter(mContext, "新密码输入不正确!");
					}
				}
				break;
			}
		}
	}

}
