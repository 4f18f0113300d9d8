/*
 * Declares the run record store: read all, save one, or delete one by a long key; each call takes
 * a Context.
 */
package com.selmeno.tiantianke.db.business;

import android.content.Context;

import com.selmeno.tiantianke.sunnyrun.SunnyRunBean;

import java.util.List;

/**
 * Offline sunny runs kept in sunnyrun_table.
 */
public interface SunnyRunDB {

	List<SunnyRunBean> getAllSunnyRunBean(Context context);

	void saveSunnyRunBean(Context context, SunnyRunBean sunnyRunBean);

	void delSunnyRunBean(Context context, long key);
}
