/*
 * Declares persistence operations for InputingBean lists: a bulk create, plus delete and query
 * keyed by the same userid, optid and testtime triple.
 */
package com.selmeno.testmanage.model.dao.impl;

import com.selmeno.testmanage.bean.InputingBean;

import java.sql.SQLException;
import java.util.List;

public interface InputingDao {
	long create(List<InputingBean> beans) throws SQLException;
	long delete(String userid, String optid, String testtime) throws SQLException;
	List<InputingBean> queryAllByUser(String userid, String optid, String testtime) throws SQLException;
}
