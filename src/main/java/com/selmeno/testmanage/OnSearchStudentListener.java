/*
 * Callbacks for a student search, covering the current result list, adding or removing a student,
 * and a visibility check.
 */
package com.selmeno.testmanage;

import com.selmeno.testmanage.bean.StudentBean;

import java.util.ArrayList;

/**
 * 查询学生信息
 */
public interface OnSearchStudentListener {
	ArrayList<StudentBean> onCallback();
	void onSearchadd(StudentBean bean);
	void onSearchremove(StudentBean bean);
	boolean isFragmentVisible();
}
