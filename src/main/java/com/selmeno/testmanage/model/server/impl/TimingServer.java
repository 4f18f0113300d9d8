/*
 * Declares timing-table operations. They query rows by user, test and semester, list every row,
 * query rows for a test record, create and update a row, and delete either by that key or all at
 * once.
 */
package com.selmeno.testmanage.model.server.impl;

import android.content.Context;

import com.selmeno.testmanage.bean.TimingBean;

import java.util.List;

/**
 * 计时表格服务类
 *
 */
public interface TimingServer {
	
	public List<TimingBean> query(Context mContext, String userId, String testId, String semesterId);
	public List<TimingBean> queryAll(Context mContext);
	public List<TimingBean> queryForTestRecord(Context mContext, String userId, String testId, String semesterId);
	public long create(Context mContext, TimingBean tb);
	public long update(Context mContext, TimingBean tb);
	public long delete(Context mContext, String userId, String testId, String semesterId);
	public long deleteAll(Context mContext);
	
}
