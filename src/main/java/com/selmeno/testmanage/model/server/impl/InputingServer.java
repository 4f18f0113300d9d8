/*
 * Declares stored input-record operations. They list a user's records for one test and semester,
 * save a whole list at once, and delete by that same key.
 */
package com.selmeno.testmanage.model.server.impl;

import android.content.Context;

import com.selmeno.testmanage.bean.InputingBean;

import java.util.List;

/**
 * 输入记录服务类
 *
 */
public interface InputingServer {
	
	public List<InputingBean> queryAllByUser(Context mContext, String userId, String testId, String semesterId);
	public long create(Context mContext, List<InputingBean> list);
	public long delete(Context mContext, String userId, String testId, String semesterId);
	
}
