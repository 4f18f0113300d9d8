/*
 * Service layer that forwards each InputingBean operation to a new InputingDaoImpl built from the
 * caller's Context, turning any exception into a default result. Each method first builds the DAO
 * and returns the default at once if that fails, then makes one DAO call. No state is kept between
 * calls, so the methods may be called in any order.
 */
package com.selmeno.testmanage.model.server;

import android.content.Context;

import com.selmeno.testmanage.bean.InputingBean;
import com.selmeno.testmanage.model.dao.InputingDaoImpl;
import com.selmeno.testmanage.model.dao.impl.InputingDao;
import com.selmeno.testmanage.model.server.impl.InputingServer;

import java.util.List;

public class InputingServerImpl implements InputingServer {
	@Override
	public long create(Context mContext, List<InputingBean> bean) {
		InputingDao dao = null;
		long row = 0;
		try {
			dao = new InputingDaoImpl(mContext);
		} catch (Exception e) {
			e.printStackTrace();
			return row;
		}
		// A failing DAO call leaves row at 0, so callers cannot tell an error from a call that
		// affected nothing.
		try {
			row =	dao.create(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}
	@Override
	public List<InputingBean> queryAllByUser(Context mContext, String userid,
			String optid, String testtime) {
		InputingDao dao = null;
		List<InputingBean> tmpList = null;
		try {
			dao = new InputingDaoImpl(mContext);
		} catch (Exception e) {
			e.printStackTrace();
			return tmpList;
		}
		// On any failure null is returned rather than an empty list, so callers must check for
		// null.
		try {
			tmpList =	dao.queryAllByUser( userid,
					 optid,  testtime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmpList;
	}
	@Override
	public long delete(Context mContext, String userid, String optid, String testtime) {
		InputingDao dao = null;
		long row = 0;
		try {
			dao = new InputingDaoImpl(mContext);
		} catch (Exception e) {
			e.printStackTrace();
			return row;
		}
		try {
			row =	dao.delete( userid,  optid,  testtime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

}
