/*
 * Typed ORMLite DAO contract for InputingBean rows keyed by Long ids.
 */
package com.selmeno.testmanage.db.dao;

import com.j256.ormlite.dao.Dao;
import com.selmeno.testmanage.bean.InputingBean;

public interface IInputingBean extends Dao<InputingBean, Long>{

}
