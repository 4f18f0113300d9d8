/*
 * Stores and retrieves input records through ORMLite, picking rows by the trio of user id,
 * operation id and test time. Each method fetches the InputingBean DAO from the shared
 * DatabaseHelper obtained in the constructor. It then builds a query or delete whose three
 * equality conditions are joined by AND, and runs it. The batch insert inserts each bean in turn.
 */
package com.selmeno.testmanage.model.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.selmeno.testmanage.bean.InputingBean;
import com.selmeno.testmanage.db.dao.IInputingBean;
import com.selmeno.testmanage.db.dbutils.DatabaseHelper;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.model.dao.impl.InputingDao;
import com.selmeno.tiantianke.utils.SSLog;

import java.sql.SQLException;
import java.util.List;

public class InputingDaoImpl implements InputingDao {
    /**
     * Tag for the debug line that prints the generated query SQL.
     */
    private static final String LOGTAG = LogUtil.makeLogTag(InputingDaoImpl.class);

    private DatabaseHelper dbHelper = null;

    /**
     * OpenHelperManager hands back the app-wide ORMLite helper, so every DAO built from a context
     * works against the same helper.
     */
    public InputingDaoImpl(Context mContext) {
        super();
        dbHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
    }

    @Override
    public long create(List<InputingBean> beanlist) throws SQLException {
        long result = 0;
        IInputingBean dao = dbHelper.getDao(InputingBean.class);
        // Inserts one row per bean with no existence check here; the sum counts rows inserted,
        // e.g. a list of three gives 3 and an empty list gives 0.
        for (int i=0; i<beanlist.size(); i++) {
            InputingBean tmpbean = beanlist.get(i);
            result += dao.create(tmpbean);
        }
        return result;
    }

    @Override
    public List<InputingBean> queryAllByUser(String userid, String optid,  String testtime) throws SQLException {
        IInputingBean dao = dbHelper.getDao(InputingBean.class);
        QueryBuilder<InputingBean, Long> qb = dao.queryBuilder();
        Where<InputingBean,Long> wh = qb.where();
        // All three fields must match, so a record that differs only in test time is excluded.
        wh.and( wh.eq( "userid", userid ),
                wh.eq("optid", optid),
                wh.eq("testtime", testtime)
        );
        PreparedQuery<InputingBean> prepareQuery = qb.prepare();
        // Logs the generated SELECT so the exact filter can be checked in debug output.
        SSLog.d(LOGTAG, "query-sql:"+prepareQuery.getStatement());
        return dao.query(prepareQuery);
    }

    @Override
    public long delete(String userid, String optid, String testtime)
            throws SQLException {
        IInputingBean dao = dbHelper.getDao(InputingBean.class);
        DeleteBuilder<InputingBean, Long> deleteBuilder = dao.deleteBuilder();
        Where<InputingBean,Long> wh = deleteBuilder.where();
        // Same three-field filter as queryAllByUser, so a delete removes exactly the rows that
        // query would return for the same arguments.
        wh.and( wh.eq( "userid",  userid),
                wh.eq( "optid", optid ),
                wh.eq( "testtime", testtime )
        );
        PreparedDelete<InputingBean> delete = deleteBuilder.prepare();
        // Returns the number of rows removed, zero if none matched.
        return dao.delete(delete);
    }

}
