/*
 * Declares a store of check-in records: read all, save one, or delete one by a long key; each call
 * needs a Context.
 */
package com.selmeno.tiantianke.db.business;

import android.content.Context;

import com.selmeno.tiantianke.checking.CheckExerciseBean;

import java.util.List;

/**
 * Offline check-ins kept in check_table.
 */
public interface CheckingDB {

	List<CheckExerciseBean> getAllCheckingBean(Context context);

	void saveCheckingBean(Context context, CheckExerciseBean model);

	void delCheckingBean(Context context, long key);
}
