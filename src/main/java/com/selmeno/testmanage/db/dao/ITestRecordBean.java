/*
 * Typed ORMLite DAO contract for TestRecordBean rows keyed by Long ids.
 */
package com.selmeno.testmanage.db.dao;

import com.j256.ormlite.dao.Dao;
import com.selmeno.testmanage.bean.TestRecordBean;

public interface ITestRecordBean extends Dao<TestRecordBean,Long>{

}
