/*
 * ORMLite DAO for TimingBean with Long ids; every query and update method is inherited from
 * BaseDaoImpl, bound to the given connection source.
 */
package com.selmeno.testmanage.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.selmeno.testmanage.bean.TimingBean;

import java.sql.SQLException;

public class TimingBeanDao extends BaseDaoImpl<TimingBean, Long> implements
		ITimingBean {

	public TimingBeanDao(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, TimingBean.class);
	}
}
