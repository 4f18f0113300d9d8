/*
 * Typed ORMLite DAO contract for StudentBean rows keyed by Long ids.
 */
package com.selmeno.testmanage.db.dao;

import com.j256.ormlite.dao.Dao;
import com.selmeno.testmanage.bean.StudentBean;

public interface IStudentBean extends Dao<StudentBean,Long> {

}
