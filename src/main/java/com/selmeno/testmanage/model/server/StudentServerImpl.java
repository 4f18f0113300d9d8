/*
 * Service layer for StudentBean that, per call, builds a fresh StudentdDaoImpl from the given
 * Context and delegates to the matching StudentDao method. Every method catches any Exception in
 * two stages: if DAO construction fails it returns the default immediately, and if the DAO call
 * fails the default is kept. Defaults are 0 for the long results and null for the single student
 * and the lists.
 */
package com.selmeno.testmanage.model.server;

import android.content.Context;

import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.testmanage.model.dao.StudentdDaoImpl;
import com.selmeno.testmanage.model.dao.impl.StudentDao;
import com.selmeno.testmanage.model.server.impl.StudentServer;

import java.util.ArrayList;
import java.util.List;

public class StudentServerImpl implements StudentServer {

	@Override
	public long create(Context context, ArrayList<StudentBean> stulist) {
		StudentDao dao = null;
		long row=0;
		try {
			dao = new StudentdDaoImpl(context);
		} catch (Exception e) {
			e.printStackTrace();
			return row;
		}
		try {
		// The whole ArrayList is handed to the DAO's list overload in one call; an exception there
		// leaves row at 0.
		row= dao.create(stulist);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	@Override
	public long create(Context context, StudentBean stu) {
		StudentDao dao = null;
		long row=0;
		try{
			dao = new StudentdDaoImpl(context);
		} catch (Exception e) {
			e.printStackTrace();
			return row;
		}
		try {
			row= dao.create(stu);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	@Override
	@Deprecated
	public long update(Context context, StudentBean stu) {
		StudentDao dao = null;
		long row=0;
		try {
			dao = new StudentdDaoImpl(context);
		} catch (Exception e) {
			e.printStackTrace();
			return row;
		}
		try {
			// Delegates to the DAO update, which the interface also marks deprecated.
			row=dao.update(stu);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	@Override
	public StudentBean query(Context context, String stuid) {
		StudentDao dao = null;
		StudentBean stu=null;
		try {
			dao = new StudentdDaoImpl(context);
		} catch (Exception e) {
			e.printStackTrace();
			return stu;
		}
		try {
			stu=dao.query(stuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stu;
	}

	@Override
	public List<StudentBean> queryall(Context context) {
		StudentDao dao = null;
		List<StudentBean> stu=null;
		try {
			dao = new StudentdDaoImpl(context);
		} catch (Exception e) {
			e.printStackTrace();
			return stu;
		}
		try {
			stu=dao.queryall();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stu;
	}

	@Override
	public List<StudentBean> queryByGroupID(Context context,
			String... clids) {
		StudentDao dao = null;
		List<StudentBean> stulist=null;
		try {
			dao = new StudentdDaoImpl(context);
		} catch (Exception e) {
			e.printStackTrace();
			return stulist;
		}
		try {
			// clids is passed through as the DAO's varargs array; a null result means either
			// construction or the query failed.
			stulist = dao.queryByGroupID(clids);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stulist;
	}

}
