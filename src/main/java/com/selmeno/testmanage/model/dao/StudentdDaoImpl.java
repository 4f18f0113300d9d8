/*
 * Manages student rows through ORMLite, picking a student by its uid column. The batch insert
 * skips students already present by looking each one up with query first. The single insert uses
 * ORMLite's create-or-update instead. Updates rewrite a fixed set of columns for the matching uid.
 * Lookups return one student by uid, all students, or those in a set of class ids.
 */
package com.selmeno.testmanage.model.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.testmanage.db.dao.IStudentBean;
import com.selmeno.testmanage.db.dbutils.DatabaseHelper;
import com.selmeno.testmanage.model.dao.impl.StudentDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StudentdDaoImpl implements StudentDao {

    /**
     * Shared ORMLite helper from which each method fetches the StudentBean DAO.
     */
    private DatabaseHelper dbHelper = null;

    public StudentdDaoImpl(Context mContext) {
        super();
        dbHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
    }

    @Override
    public long create(ArrayList<StudentBean> stulist) throws SQLException {
        // Each bean adds to the result whether inserted or already present, e.g. for three beans
        // where one uid exists, two single-row inserts give 2 and the existing one adds 1, for 3.
        long result = 0;
        IStudentBean dao = dbHelper.getDao(StudentBean.class);
        for (StudentBean stuBena : stulist) {
            // 判断数据是否存在，不存在则添加
            StudentBean mbean = query(stuBena.getUid());
            // A null lookup means no row has this uid yet; this costs one extra query per bean.
            if (mbean == null) {
                result += dao.create(stuBena);
            }else {
                result += 1;
            }

        }
        return result;
    }

    @Override
    public long create(StudentBean bean) throws SQLException {
        IStudentBean dao = dbHelper.getDao(StudentBean.class);
        // createOrUpdate matches on the bean's id field rather than running the uid lookup the
        // batch insert uses; the result is the number of rows inserted or updated.
        CreateOrUpdateStatus updateStatus = dao.createOrUpdate(bean);
        return updateStatus.getNumLinesChanged();
    }

    @Override
    public long update(StudentBean bean) throws SQLException {
        IStudentBean dao = dbHelper.getDao(StudentBean.class);
        UpdateBuilder<StudentBean,Long> ub = dao.updateBuilder();
        Where<StudentBean,Long> wh = ub.where();
        // Every row whose uid equals the bean's is rewritten; uid itself and any column not set
        // below keep their values.
        wh.eq( "uid", bean.getUid() );
        ub.updateColumnValue( "name", bean.getName() );
        ub.updateColumnValue( "logo", bean.getLogo() );
        ub.updateColumnValue( "classid", bean.getClassid() );
        ub.updateColumnValue( "testdata", bean.getTestdata() );
        ub.updateColumnValue( "opttype", bean.getOpttype() );
        PreparedUpdate<StudentBean> updata = ub.prepare();
        // Returns the count of rows changed, zero when no student has that uid.
        return dao.update(updata);
    }

    @Override
    public StudentBean query( String stuid) throws SQLException {
        StudentBean result = null;
        IStudentBean dao = dbHelper.getDao(StudentBean.class);
        QueryBuilder<StudentBean, Long> qb = dao.queryBuilder();
        Where<StudentBean,Long> wh = qb.where();
        wh.eq( "uid", stuid );
        PreparedQuery<StudentBean> prepareQuery = qb.prepare();
        // queryForFirst yields null when nothing matches, which create(list) relies on to decide
        // whether to insert.
        result = dao.queryForFirst( prepareQuery );
        return result;
    }

    @Override
    public List<StudentBean> queryall() throws SQLException {
        List<StudentBean> result = null;
        IStudentBean dao = dbHelper.getDao(StudentBean.class);
        QueryBuilder<StudentBean, Long> qb = dao.queryBuilder();
        PreparedQuery<StudentBean> prepareQuery = qb.prepare();
        // The unfiltered query returns every student row.
        result = dao.query( prepareQuery );
        return result;
    }

    @Override
    public List<StudentBean> queryByGroupID(String...clids) throws SQLException {
        List<StudentBean> stulist = null;
        //---驱动类
        IStudentBean dao = dbHelper.getDao(StudentBean.class);
        //---查询
        QueryBuilder<StudentBean, Long> qb = dao.queryBuilder();
        Where<StudentBean,Long> wh = qb.where();
        // One SelectArg placeholder lets the statement be prepared once and rerun with each class
        // id bound in turn.
        SelectArg selectArg = new SelectArg();
        wh.eq( "classid", selectArg );
        //--- 预编译查询语句
        PreparedQuery<StudentBean> prepareQuery = qb.prepare();
        stulist = new ArrayList<>();
        // Results are appended in argument order; no ids yields an empty list, and a repeated id
        // adds its students twice.
        for( String clid : clids ){
            selectArg.setValue(clid);
            //--查询数据
            List<StudentBean> tmplist = dao.query( prepareQuery );
            stulist.addAll(tmplist);
        }
        return stulist;
    }
}
