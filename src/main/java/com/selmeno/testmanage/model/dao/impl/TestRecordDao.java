/*
 * Declares persistence operations for TestRecordBean: create and update, an upload-status change
 * per userid, lookup by spliceClassid, optid and testtime, a list filtered by userid and isupload,
 * and deletes by spliceClassid, by spliceClassid with optid, or by uid.
 */
package com.selmeno.testmanage.model.dao.impl;

import com.selmeno.testmanage.bean.TestRecordBean;

import java.sql.SQLException;
import java.util.List;

public interface TestRecordDao {
	//add
	long create(TestRecordBean bean) throws SQLException;
	//update
	long update(TestRecordBean bean) throws SQLException;
	long updateUpStatus(String userid) throws SQLException;
	//select
	TestRecordBean query(String spliceClassid, String optid, String testtime) throws SQLException;
	List<TestRecordBean> queryUploadStatus(String userid, String isupload) throws SQLException;
	//delete
	long delete(String spliceClassid) throws SQLException;
	long delete(String spliceClassid, String optid) throws SQLException;
	long deleteForUser(String uid) throws SQLException;
}
