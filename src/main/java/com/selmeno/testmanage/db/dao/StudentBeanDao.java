/*
 * ORMLite DAO for StudentBean with Long ids; every query and update method is inherited from
 * BaseDaoImpl, bound to the given connection source.
 */
package com.selmeno.testmanage.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.selmeno.testmanage.bean.StudentBean;

import java.sql.SQLException;

public class StudentBeanDao extends BaseDaoImpl<StudentBean,Long> implements
		IStudentBean {

	public StudentBeanDao(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, StudentBean.class);
	}



}
