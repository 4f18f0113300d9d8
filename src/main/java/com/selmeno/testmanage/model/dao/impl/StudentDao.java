/*
 * Declares persistence operations for StudentBean: lookup by stuid, by any number of group ids or
 * all rows, single and list creation, and an update marked deprecated.
 */
package com.selmeno.testmanage.model.dao.impl;

import com.selmeno.testmanage.bean.StudentBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public interface StudentDao {
	StudentBean query(String stuid) throws SQLException;
	List<StudentBean> queryByGroupID(String... groupid) throws SQLException;
	List<StudentBean> queryall() throws SQLException;
	long create(StudentBean stu) throws SQLException;
	/**
	 * 批量添加
	 */
	long create(ArrayList<StudentBean> stulist) throws SQLException;
	@Deprecated
	long update(StudentBean stu) throws SQLException;
	
}
