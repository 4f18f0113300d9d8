/*
 * Service layer for TestRecordBean: each method builds a new TestRecordDaoImpl from the caller's
 * Context and forwards its arguments to the matching TestRecordDao method. Any Exception from
 * construction returns the default at once; any from the DAO call is printed and the default kept,
 * 0 for long results and null for the single record and the list. Nothing is cached between calls,
 * so each method stands alone and callers may call them in any order.
 */
package com.selmeno.testmanage.model.server;

import android.content.Context;

import com.selmeno.testmanage.bean.TestRecordBean;
import com.selmeno.testmanage.model.dao.TestRecordDaoImpl;
import com.selmeno.testmanage.model.dao.impl.TestRecordDao;
import com.selmeno.testmanage.model.server.impl.TestRecordServer;

import java.util.List;

/**
 * 测试记录表服务层
 *
 */
public class TestRecordServerImpl implements TestRecordServer {

	@Override
	public long create(Context mContext, TestRecordBean bean) {
		TestRecordDao dao = null;
		long row = 0;
		try {
			dao = new TestRecordDaoImpl(mContext);
		} catch (Exception e) {
			e.printStackTrace();
			return row;
		}
		try {
			row =	dao.create(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	@Override
	public long update(Context mContext, TestRecordBean bean) {
		TestRecordDao dao = null;
		long row = 0;
		try {
			dao = new TestRecordDaoImpl(mContext);
		} catch (Exception e) {
			e.printStackTrace();
			return row;
		}
		try {
			row =dao.update(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	@Override
	public long updateUpStatus(Context mContext,String userid) {
		TestRecordDao dao = null;
		long row = 0;
		try {
			dao = new TestRecordDaoImpl(mContext);
		} catch (Exception e) {
			e.printStackTrace();
			return row;
		}
		try {
			// Forwards only userid; which records change and to what status is decided inside the
			// DAO.
			row =	dao.updateUpStatus(userid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	@Override
	public long delete(Context mContext, String optid) {
		TestRecordDao dao = null;
		long row = 0;
		try {
			dao = new TestRecordDaoImpl(mContext);
		} catch (Exception e) {
			e.printStackTrace();
			return row;
		}
		try {
			// The one-string overload: optid is passed as the spliceClassid argument of the DAO's
			// delete(String).
			row =	dao.delete(optid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}
	@Override
	public long delete(Context mContext, String spliceClassid, String optid) {
		TestRecordDao dao = null;
		long row = 0;
		try {
			dao = new TestRecordDaoImpl(mContext);
		} catch (Exception e) {
			e.printStackTrace();
			return row;
		}
		try {
			// Two-string overload, matched to the DAO's delete(spliceClassid, optid) by argument
			// count.
			row =	dao.delete(spliceClassid,optid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}
	@Override
	public long deleteForUser(Context mContext, String userid) {
		TestRecordDao dao = null;
		long row = 0;
		try {
			dao = new TestRecordDaoImpl(mContext);
		} catch (Exception e) {
			e.printStackTrace();
			return row;
		}
		try {
			row =	dao.deleteForUser(userid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	@Override
	public TestRecordBean query(Context mContext, String spliceClassid,
			String optid, String testtime) {
		TestRecordDao dao = null;
		TestRecordBean bean=null;
		try {
			dao = new TestRecordDaoImpl(mContext);
		} catch (Exception e) {
			e.printStackTrace();
			return bean;
		}
		try {
			// A null return covers both failure paths, so callers must check for null before use.
			bean=dao.query(spliceClassid,optid,testtime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	@Override
	public List<TestRecordBean> queryUploadStatus(Context mContext,
			String userid, String isupload) {
		TestRecordDao dao = null;
		List<TestRecordBean> list=null;
		try {
			dao = new TestRecordDaoImpl(mContext);
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		}
		try {
			// isupload is passed as a String filter alongside userid; on failure the list stays
			// null rather than empty.
			list=dao.queryUploadStatus(userid,isupload);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
