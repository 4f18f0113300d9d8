/*
 * Declares persistence operations for TimingBean: create, two update forms (by userid, klass and
 * item, or by numeric id and status), delete by three keys or everything, and queries by group and
 * object keys or over all rows.
 */
package com.selmeno.testmanage.model.dao.impl;

import com.selmeno.testmanage.bean.TimingBean;

import java.sql.SQLException;
import java.util.List;

public interface TimingDao {
	long create(TimingBean timingBean) throws SQLException;
	long update(String userid, String klass, String item, TimingBean timingBean) throws SQLException;
	long update(long id, String status, TimingBean timingBean) throws SQLException;
	long delete(String res,String groupkey, String object) throws SQLException;
	long deleteAll() throws SQLException;
	List<TimingBean> queryForTestRecord(String groupKey, String objectKey, String whereData) throws SQLException;
	List<TimingBean> query(String status, String groupKey, String objectKey) throws SQLException;
	List<TimingBean> queryAll() throws SQLException;
}
