package com.selmeno.testmanage.utils;

/**
 * 体测模块的登录信息，由 ControlRoleFlow 进入时写入
 */
public class MyContants {
	/** 登录用户 uid */
	public static String APP_LOGIN_USERNAME = null;
	/** 教师 token */
	public static String APP_TEACHER_TOKEN = null;
	/** 学生 token */
	public static String APP_STUDENT_TOKEN = null;
}
