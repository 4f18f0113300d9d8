/*
 * Declares a teacher information entry screen whose three BaseActivity hooks have empty bodies.
 */
package com.selmeno.tiantianke.app.activity;

import com.teldara.activity.BaseActivity;

/**
 * 
 * 老师信息填写界面
 *
 */
public class TeacherInfoSubmitActivity extends BaseActivity{

	@Override
	protected void setContentView() {
	}

	@Override
	protected void findViews() {
		
		
	}

	@Override
	protected void initView() {
		
		
	}

}
