/*
 * Stores check-in records locally through the content resolver at the CheckingDBModel table URI of
 * UserContentProvider. saveCheckingBean writes a CheckExerciseBean under a key taken from the
 * current clock. getAllCheckingBean maps every row back through getCheckingBean, newest key first,
 * and delCheckingBean removes rows by that key. One shared instance serves all callers.
 */
package com.selmeno.tiantianke.db.business.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selmeno.tiantianke.checking.CheckExerciseBean;
import com.selmeno.tiantianke.db.base.UriFactory;
import com.selmeno.tiantianke.db.business.CheckingDB;
import com.selmeno.tiantianke.db.mode.CheckingDBModel;
import com.selmeno.tiantianke.db.provider.UserContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Description - 本地签到数据库操作实现
 */
public class CheckingDBImp implements CheckingDB {
    private static CheckingDBImp instance = new CheckingDBImp();

    private CheckingDBImp() {

    }

    public static CheckingDBImp getInstance() {
        return instance;
    }

    /**
     * Maps the current row.
     */
    private CheckExerciseBean getCheckingBean(Cursor cursor) {
        CheckExerciseBean model = new CheckExerciseBean();
        // check_key becomes the bean's local key, which a caller can later pass to
        // delCheckingBean.
        model.setLocalkey(cursor.getLong(cursor.getColumnIndex("check_key")));
        model.setExerciseId(cursor.getLong(cursor.getColumnIndex("exercise_id")));
        model.setSemesterId(cursor.getLong(cursor.getColumnIndex("semester_id")));
        model.setAddress(cursor.getString(cursor.getColumnIndex("loc_desc")));
        model.setBegintime(cursor.getLong(cursor.getColumnIndex("stime")));
        model.setEndtime(cursor.getLong(cursor.getColumnIndex("etime")));
        model.setMapImg(cursor.getString(cursor.getColumnIndex("map_img")));
        model.setAuthImg(cursor.getString(cursor.getColumnIndex("auth_img")));
        model.setSaveTime(cursor.getLong(cursor.getColumnIndex("save_time")));
        return model;
    }

    @Override
    public List<CheckExerciseBean> getAllCheckingBean(Context context) {
        List<CheckExerciseBean> list = new ArrayList<CheckExerciseBean>();
        Cursor cursor = null;
        // Sorting by check_key descending puts the most recently saved record first, because the
        // key is the save-time clock in milliseconds.
        cursor = context.getContentResolver().query(UriFactory.getUri(UserContentProvider.class, CheckingDBModel.class), null, null, null, "check_key" + " desc ");
        if (cursor != null) {
            // moveToFirst returns false on an empty table, so the loop is skipped and an empty
            // list is returned.
            if (cursor.moveToFirst()) {
                do {
                    list.add(getCheckingBean(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    @Override
    public void saveCheckingBean(Context context, CheckExerciseBean model) {
        ContentValues values = new ContentValues();
        // The key is System.currentTimeMillis() rather than a value from the bean. Two saves in
        // the same millisecond get equal keys, and delCheckingBean with that key then removes both
        // rows.
        values.put("check_key", System.currentTimeMillis());
        values.put("exercise_id", model.getExerciseId());
        values.put("semester_id", model.getSemesterId());
        values.put("loc_desc", model.getAddress());
        values.put("stime", model.getBegintime());
        values.put("etime", model.getEndtime());
        values.put("map_img", model.getMapImg());
        values.put("auth_img", model.getAuthImg());
        values.put("save_time", model.getSaveTime());

        context.getContentResolver().insert(UriFactory.getUri(UserContentProvider.class, CheckingDBModel.class), values);
    }

    @Override
    public void delCheckingBean(Context context, long key) {
        // Removes every row whose check_key equals key; an unknown key deletes nothing.
        context.getContentResolver().delete(UriFactory.getUri(UserContentProvider.class, CheckingDBModel.class), "check_key" + " = " + key, null);
    }

}
