/*
 * Declares test-record operations. They fetch one record by user, test and semester, list a user's
 * records for upload status within a semester, create and update a record, and mark upload status
 * for a user. Records can be deleted by record id, by user, or by user and semester.
 */
package com.selmeno.testmanage.model.server.impl;

import android.content.Context;

import com.selmeno.testmanage.bean.TestRecordBean;

import java.util.List;

/**
 * 测试记录服务类
 *
 */
public interface TestRecordServer {

	public TestRecordBean query(Context mContext, String userId, String testId, String semesterId);
	public List<TestRecordBean> queryUploadStatus(Context mContext, String userId, String semesterId);
	public long create(Context mContext, TestRecordBean trb);
	public long update(Context mContext, TestRecordBean trb);
	public long updateUpStatus(Context mContext, String userId);
	public long delete(Context mContext, String testRecordId);
	public long deleteForUser(Context mContext, String userId);
	public long delete(Context mContext, String userId, String semesterId);
	
}
