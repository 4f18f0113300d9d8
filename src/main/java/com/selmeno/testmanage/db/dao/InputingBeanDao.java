/*
 * ORMLite DAO for InputingBean with Long ids; every query and update method is inherited from
 * BaseDaoImpl, bound to the given connection source.
 */
package com.selmeno.testmanage.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.selmeno.testmanage.bean.InputingBean;

import java.sql.SQLException;

public class InputingBeanDao extends BaseDaoImpl<InputingBean, Long> implements IInputingBean{

	public InputingBeanDao(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, InputingBean.class);
	}

}
