/*
 * Typed ORMLite DAO contract for TimingBean rows keyed by Long ids.
 */
package com.selmeno.testmanage.db.dao;

import com.j256.ormlite.dao.Dao;
import com.selmeno.testmanage.bean.TimingBean;

public interface ITimingBean extends Dao<TimingBean, Long>{

}
