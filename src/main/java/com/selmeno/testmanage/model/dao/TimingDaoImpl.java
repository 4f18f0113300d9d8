/*
 * Stores timing entries through ORMLite, each tied to a student, an operation id and a test time.
 * Entries can be listed by user id, or by student id together with operation and test time. The
 * update and delete methods use the student-keyed filter. Each method that touches the database
 * fetches the TimingBean DAO from the shared helper, and the query, update and delete methods log
 * their generated SQL before running it.
 */
package com.selmeno.testmanage.model.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.selmeno.testmanage.bean.TimingBean;
import com.selmeno.testmanage.db.dao.ITimingBean;
import com.selmeno.testmanage.db.dbutils.DatabaseHelper;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.model.dao.impl.TimingDao;
import com.selmeno.tiantianke.utils.SSLog;

import java.sql.SQLException;
import java.util.List;

public class TimingDaoImpl implements TimingDao {
    private static final String LOGTAG = LogUtil.makeLogTag(TimingDaoImpl.class);
    private DatabaseHelper dbHelper = null;

    public TimingDaoImpl(Context context) {
        // Obtains the shared ORMLite helper that each method uses to get the TimingBean DAO.
        dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Override
    public long create(TimingBean bean) throws SQLException {
        ITimingBean dao = dbHelper.getDao(TimingBean.class);
        // Inserts with no duplicate check and returns the number of rows created.
        return dao.create(bean);
    }

    @Override
    public List<TimingBean> queryForTestRecord(String userid,String optid, String testtime)
            throws SQLException {
        ITimingBean dao = dbHelper.getDao(TimingBean.class);
        QueryBuilder<TimingBean, Long> qb = dao.queryBuilder();
        Where<TimingBean,Long> wh = qb.where();
        // Filters on userid, unlike query below, which filters on stuid; both also require
        // matching optid and testtime.
        wh.and( wh.eq( "userid", userid ),
                wh.eq( "optid", optid ),
                wh.eq( "testtime", testtime )
                );
        PreparedQuery<TimingBean> prepareQuery = qb.prepare();
        SSLog.d(LOGTAG, "queryForone-sql:"+prepareQuery.getStatement());
        return dao.query( prepareQuery );
    }

    @Override
    public long update(String stuid,String optid,String testtime,TimingBean bean) throws SQLException {
        ITimingBean dao = dbHelper.getDao(TimingBean.class);
        UpdateBuilder<TimingBean,Long> updateBuilder = dao.updateBuilder();
        Where<TimingBean,Long> wh = updateBuilder.where();
        // Selects rows by the student id passed in, then overwrites stuid and stuname from the
        // bean.
        wh.and( wh.eq( "stuid", stuid ),
                wh.eq( "optid", optid ),
                wh.eq( "testtime", testtime )
        );
        // Because stuid is both filtered on and rewritten, matched rows move to the bean's student
        // id, so later calls must pass that new id to find them; a bean with the same stuid only
        // renames the student.
        updateBuilder.updateColumnValue( "stuid", bean.getStuid() );
        updateBuilder.updateColumnValue( "stuname", bean.getStuname() );
        PreparedUpdate<TimingBean> updata = updateBuilder.prepare();
        SSLog.d(LOGTAG, "update-sql:"+updata.getStatement());
        // Returns the number of rows changed.
        return dao.update(updata);
    }

    @Override
    public long update(long id, String optid,TimingBean bean) throws SQLException {
        return 0;
    }

    @Override
    public List<TimingBean> query(String uid, String optid, String testtime) throws SQLException {
        ITimingBean dao = dbHelper.getDao(TimingBean.class);
        QueryBuilder<TimingBean, Long> qb = dao.queryBuilder();
        Where<TimingBean,Long> wh = qb.where();
        // All three must match; the list is empty when none do.
        wh.and( wh.eq( "stuid", uid ),
                wh.eq( "optid", optid ),
                wh.eq( "testtime", testtime )
        );
        PreparedQuery<TimingBean> prepareQuery = qb.prepare();
        SSLog.d(LOGTAG, "query-sql:"+prepareQuery.getStatement());
        List<TimingBean> stulist = dao.query( prepareQuery );
        return stulist;
    }

    @Override
    public List<TimingBean> queryAll() throws SQLException {
        return null;
    }

    @Override
    public long delete(String uid,String optid,String testtime) throws SQLException {
        ITimingBean dao = dbHelper.getDao(TimingBean.class);
        DeleteBuilder<TimingBean, Long> deleteBuilder = dao.deleteBuilder();
        Where<TimingBean,Long> wh = deleteBuilder.where();
        // Uses the same stuid, optid and testtime filter as query, so it removes exactly what
        // query would list.
        wh.and( wh.eq( "stuid", uid ),
                wh.eq( "optid", optid ),
                wh.eq( "testtime", testtime )
        );
        PreparedDelete<TimingBean> delete = deleteBuilder.prepare();
        SSLog.d(LOGTAG, "delete-sql:"+delete.getStatement());
        // Returns the number of rows deleted.
        return dao.delete(delete);
    }

    @Override
    public long deleteAll() throws SQLException {
        return 0;
    }

}
