/*
 * Stores the login name and, for a known role, the token in static fields of MyContants, then
 * opens the main screen for that role: role 2 opens the teacher screen and role 3 opens the
 * student screen. Any other role stores only the name and opens nothing.
 */
package com.selmeno.testmanage;

import android.content.Context;
import android.content.Intent;

import com.selmeno.testmanage.utils.MyContants;

public class ControlRoleFlow {
	/**
	 * 教师角色
	 */
	public static final int CONTROL_ROLE_TECHER = 2;
	/**
	 * 学生角色
	 */
	public static final int CONTROL_ROLE_STUDENT = 3;

	public void onEnter(Context mContext, int role, String name, String tokenid) {
		initParams(name);
		switch (role) {
		// The literal case values equal CONTROL_ROLE_STUDENT and CONTROL_ROLE_TECHER above.
		case 3:// 学生；
			MyContants.APP_STUDENT_TOKEN = tokenid;
			enterStu(mContext);
			break;
		case 2: // 教师；
			MyContants.APP_TEACHER_TOKEN = tokenid;
			enterTec(mContext);
			break;
		default:
			break;
		}
	}
	
	private void initParams(String name) {
		MyContants.APP_LOGIN_USERNAME = name;
	}
	
	/**
	 * 进入教师界面；
	 * @param mContext
	 */
	private void enterTec(Context mContext) {
		Intent in = new Intent(mContext, MainActivity.class);
		mContext.startActivity(in);
	}
	
	/**
	 * 进入学生界面
	 * @param mContext
	 */
	private void enterStu(Context mContext) {
		Intent in = new Intent(mContext, StudentMainActivity.class);
		mContext.startActivity(in);
	}
}
