/*
 * Keeps test records through ORMLite. A record is identified by class id, operation id and test
 * time, and also carries a user id and an upload status. Insertion first runs query with the same
 * three keys and refuses to add a second record. Upload tracking pairs queryUploadStatus, which
 * lists a user's records by status, with updateUpStatus, which sets all of a user's records to the
 * string "200". Updates and deletes match on subsets of these fields.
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
import com.selmeno.testmanage.bean.TestRecordBean;
import com.selmeno.testmanage.db.dao.ITestRecordBean;
import com.selmeno.testmanage.db.dbutils.DatabaseHelper;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.model.dao.impl.TestRecordDao;
import com.selmeno.tiantianke.utils.SSLog;

import java.sql.SQLException;
import java.util.List;

public class TestRecordDaoImpl implements TestRecordDao {
    /**
     * Tag for the debug lines that print generated SQL.
     */
    private static final String LOGTAG = LogUtil.makeLogTag(TestRecordDaoImpl.class);

    private DatabaseHelper dbHelper = null;

    public TestRecordDaoImpl(Context mContext) {
        super();
        dbHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
    }

    @Override
    public long create(TestRecordBean bean) throws SQLException {
        ITestRecordBean dao = dbHelper.getDao(TestRecordBean.class);
        // Looks up an existing record with the same class id, operation id and test time before
        // inserting.
        TestRecordBean mbean = query(bean.getClassid(), bean.getOptid(), bean.getTesttime());
        // Returns -1 when a match exists, which callers can tell apart from a row count; otherwise
        // returns the insert's result, normally 1.
        return  mbean==null? dao.create( bean ):-1;
    }

    @Override
    public TestRecordBean query(String spliceClassid, String optid, String testtime) throws SQLException {
        ITestRecordBean dao = dbHelper.getDao(TestRecordBean.class);
        QueryBuilder<TestRecordBean, Long> qb = dao.queryBuilder();
        Where<TestRecordBean,Long> wh = qb.where();
        // All three conditions must hold; queryForFirst below returns only the first of any
        // matches, or null when there are none.
        wh.and( wh.eq( "classid", spliceClassid ),
                wh.eq( "optid", optid ),
                wh.eq( "testtime", testtime )
        );
        PreparedQuery<TestRecordBean> prepareQuery = qb.prepare();
        SSLog.d(LOGTAG, "query-sql:"+prepareQuery.getStatement());
        TestRecordBean result = dao.queryForFirst( prepareQuery );
        return result;
    }

    @Override
    public List<TestRecordBean> queryUploadStatus(String userid, String status) throws SQLException {
        ITestRecordBean dao = dbHelper.getDao(TestRecordBean.class);
        QueryBuilder<TestRecordBean, Long> qb = dao.queryBuilder();
        Where<TestRecordBean,Long> wh = qb.where();
        wh.eq( "userid", userid );
        // The argument-less and() joins the clause before it with the one after, so both the
        // userid and the isupload conditions must hold.
        wh.and();
        wh.eq( "isupload", status );
        PreparedQuery<TestRecordBean> prepareQuery = qb.prepare();
        SSLog.d(LOGTAG, "query-sql:"+prepareQuery.getStatement());
        List<TestRecordBean> result = dao.query( prepareQuery );
        return result;
    }


    @Override
    public long update(TestRecordBean bean) throws SQLException {
        ITestRecordBean dao = dbHelper.getDao(TestRecordBean.class);
        UpdateBuilder<TestRecordBean,Long> ub = dao.updateBuilder();
        Where<TestRecordBean,Long> wh = ub.where();
        // Matches on class id and operation id only, so every matching record, whatever its
        // current test time, is set to the bean's test time.
        wh.eq( "classid", bean.getClassid() );
        wh.and();
        wh.eq( "optid", bean.getOptid() );
        ub.updateColumnValue( "testtime", bean.getTesttime() );
        PreparedUpdate<TestRecordBean> updata = ub.prepare();
        return dao.update(updata);
    }

    /**
     * 更新某用户下所有测试数据的上传状态
     * @param userid
     * @return
     * @throws SQLException
     */
    @Override
    public long updateUpStatus(String userid) throws SQLException {
        ITestRecordBean dao = dbHelper.getDao(TestRecordBean.class);
        UpdateBuilder<TestRecordBean,Long> ub = dao.updateBuilder();
        Where<TestRecordBean,Long> wh = ub.where();
        wh.eq( "userid", userid );
        // Writes the string "200" into isupload for every record of the user, whatever its current
        // status; passing "200" to queryUploadStatus finds them afterward.
        ub.updateColumnValue( "isupload", "200" );
        PreparedUpdate<TestRecordBean> updata = ub.prepare();
        SSLog.d(LOGTAG, "updateUpStatus-sql:"+updata.getStatement());
        // Returns the number of rows changed.
        return dao.update(updata);
    }


    @Override
    public long delete(String spliceClassid, String optid ) throws SQLException {
        ITestRecordBean dao = dbHelper.getDao(TestRecordBean.class);
        DeleteBuilder<TestRecordBean, Long> deleteBuilder = dao.deleteBuilder();
        Where<TestRecordBean,Long> wh = deleteBuilder.where();
        // Removes the records for this class and operation pair at every test time.
        wh.eq( "classid", spliceClassid );
        wh.and();
        wh.eq( "optid", optid );
        PreparedDelete<TestRecordBean> delete = deleteBuilder.prepare();
        return dao.delete(delete);
    }

    @Override
    public long delete(String optid) throws SQLException {
        ITestRecordBean dao = dbHelper.getDao(TestRecordBean.class);
        DeleteBuilder<TestRecordBean, Long> deleteBuilder = dao.deleteBuilder();
        Where<TestRecordBean,Long> wh = deleteBuilder.where();
        // Removes every record for the operation, across all classes and users.
        wh.eq( "optid", optid );
        PreparedDelete<TestRecordBean> delete = deleteBuilder.prepare();
        return dao.delete(delete);
    }

    @Override
    public long deleteForUser(String userid) throws SQLException {
        ITestRecordBean dao = dbHelper.getDao(TestRecordBean.class);
        DeleteBuilder<TestRecordBean, Long> deleteBuilder = dao.deleteBuilder();
        Where<TestRecordBean,Long> wh = deleteBuilder.where();
        // Removes all of the user's records regardless of upload status.
        wh.eq( "userid", userid );
        PreparedDelete<TestRecordBean> delete = deleteBuilder.prepare();
        return dao.delete(delete);
    }
}
