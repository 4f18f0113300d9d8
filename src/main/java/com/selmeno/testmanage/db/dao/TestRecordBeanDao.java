/*
 * ORMLite DAO for TestRecordBean with Long ids; every query and update method is inherited from
 * BaseDaoImpl, bound to the given connection source.
 */
package com.selmeno.testmanage.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.selmeno.testmanage.bean.TestRecordBean;

import java.sql.SQLException;

public class TestRecordBeanDao extends BaseDaoImpl<TestRecordBean, Long> implements ITestRecordBean{

	public TestRecordBeanDao(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, TestRecordBean.class);
	}

}
