/*
 * Opens the app's SQLite database through ORMLite and passes a raw config resource so table
 * definitions come from that resource. On first creation it builds the four bean tables. When the
 * version rises it drops all four and rebuilds them, so no stored rows survive an upgrade. Errors
 * from table creation and dropping are only printed, so the open continues even if a table step
 * fails.
 */
package com.selmeno.testmanage.db.dbutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.selmeno.testmanage.bean.InputingBean;
import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.testmanage.bean.TestRecordBean;
import com.selmeno.testmanage.bean.TimingBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.tiantianke.R;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper{

	private static final String LOGTAG = LogUtil.makeLogTag(DatabaseHelper.class);
	// name of the database file
    private static final String DATABASE_NAME = "ttk.db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 2;
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME,null, DATABASE_VERSION, R.raw.ormlite_config);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		create();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// Going from version 1 to 2, for example, calls drop and then create instead of migrating
		// rows.
		if(newVersion > oldVersion){
			drop();
			create();
		}
	}
	
	private void create(){
		try {
			// The four creates share one try, so the first one that throws skips the rest.
			TableUtils.createTable(connectionSource, StudentBean.class);
			TableUtils.createTable(connectionSource, TimingBean.class);
			TableUtils.createTable(connectionSource, TestRecordBean.class);
			TableUtils.createTable(connectionSource, InputingBean.class);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void drop(){
		try {
			// The true flag tells TableUtils to ignore errors such as a missing table, so drop
			// still finishes on a partial schema.
			TableUtils.dropTable(connectionSource, StudentBean.class, true);
			TableUtils.dropTable(connectionSource, TimingBean.class, true);
			TableUtils.dropTable(connectionSource, TestRecordBean.class, true);
			TableUtils.dropTable(connectionSource, InputingBean.class, true);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
