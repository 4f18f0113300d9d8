/*
 * Service layer for TimingBean that builds a new TimingDaoImpl from the given Context on each call
 * and forwards to it. The DAO is constructed outside any try block, and only SQLException is
 * caught around the DAO calls, so any other exception reaches the caller. When a SQLException is
 * caught, create returns 0 and the queries return null.
 */
package com.selmeno.testmanage.model.server;

import android.content.Context;

import com.selmeno.testmanage.bean.TimingBean;
import com.selmeno.testmanage.model.dao.TimingDaoImpl;
import com.selmeno.testmanage.model.dao.impl.TimingDao;
import com.selmeno.testmanage.model.server.impl.TimingServer;

import java.sql.SQLException;
import java.util.List;

/**
 * 定时器服务层
 *
 */
public class TimingServerImpl implements TimingServer {

	/**
	 * 创建计时器
	 */
	@Override
	public long create(Context context, TimingBean timingBean) {
		TimingDao dao = new TimingDaoImpl(context);
		long r = 0;
			try {
				r = dao.create(timingBean);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		return r;
	}
	/**
	 * 查询成绩数据
	 */
	@Override
	public List<TimingBean> queryForTestRecord(Context context,
			 String userid, String optid,
			String testtime) {
		TimingDao dao = new TimingDaoImpl(context);
		List<TimingBean> beans = null;
		try {
			// The three strings are passed positionally as the DAO's groupKey, objectKey and
			// whereData arguments.
			beans = dao.queryForTestRecord( userid,  optid,
					 testtime);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return beans;
	}
	/**
	 * 查询计时器集合
	 */
	@Override
	public List<TimingBean> query(Context context, String uid,
			String optid, String testtime){
		TimingDao dao = new TimingDaoImpl(context);
		List<TimingBean> list = null;
		try {
			// Forwarded positionally as the DAO's status, groupKey and objectKey arguments.
			list = dao.query(uid,optid,testtime);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	@Override
	public List<TimingBean> queryAll(Context context) {
		TimingDao dao = new TimingDaoImpl(context);
		List<TimingBean> beans = null;
		try {
			beans = dao.queryAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return beans;
	}
	@Override
	public long update(Context context, TimingBean timingBean) {
		return 0;
	}
	@Override
	public long delete(Context context, String uid, String optid, String testtime) {
		return 0;
	}
	@Override
	public long deleteAll(Context context) {
		return 0;
	}
}
