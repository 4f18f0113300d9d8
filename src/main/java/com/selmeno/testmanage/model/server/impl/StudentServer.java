/*
 * Declares student-record operations that take an Android Context: list all, look up by student
 * id, list by group ids, create one or a whole ArrayList, and update one.
 */
package com.selmeno.testmanage.model.server.impl;

import android.content.Context;

import com.selmeno.testmanage.bean.StudentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生列表服务类
 *
 */
public interface StudentServer {

	public List<StudentBean> queryall(Context mContext);

	public StudentBean query(Context mContext, String stuId);
	
	/**
	 * Group ids are varargs, so any number of ids may be passed in one call.
	 */
	public List<StudentBean> queryByGroupID(Context mContext, String... groupIds);
	
	public long create(Context mContext, StudentBean studentBean);

	public long create(Context mContext, ArrayList<StudentBean> list);

	public long update(Context mContext, StudentBean studentBean);
	

}
