/*
 * Stores, lists and deletes saved run records through the ContentResolver, using the URI that
 * UriFactory builds from UserContentProvider and SunnyRunDBModel in every method. saveSunnyRunBean
 * writes one bean as one row keyed by the current time in milliseconds. getAllSunnyRunBean reads
 * the rows back newest first, turning each one into a bean through getSunnyRunBean.
 * delSunnyRunBean removes the row whose key matches. The single shared instance keeps no state of
 * its own, so the methods can be called in any order.
 */
package com.selmeno.tiantianke.db.business.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selmeno.tiantianke.db.base.UriFactory;
import com.selmeno.tiantianke.db.business.SunnyRunDB;
import com.selmeno.tiantianke.db.mode.SunnyRunDBModel;
import com.selmeno.tiantianke.db.provider.UserContentProvider;
import com.selmeno.tiantianke.sunnyrun.SunnyRunBean;

import java.util.ArrayList;
import java.util.List;

public class SunnyRunDBImp implements SunnyRunDB{

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private SunnyRunDBImp(){

    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static SunnyRunDBImp instance = new SunnyRunDBImp();

    public static SunnyRunDBImp getInstance(){
        return instance;
    }

    @Override
    public List<SunnyRunBean> getAllSunnyRunBean(Context context) {
        // Starts empty and is returned as is when the cursor is null or has no rows, so callers
        // get an empty list rather than null.
        List<SunnyRunBean> beanList = new ArrayList<SunnyRunBean>();
        // A null projection returns every column, which getSunnyRunBean relies on. Sorting by the
        // key in descending order puts the newest saves first: keys 2000 and 1000 come back as
        // 2000, then 1000.
        Cursor cursor = context.getContentResolver().query(UriFactory.getUri(UserContentProvider.class, SunnyRunDBModel.class), null, null, null, SunnyRunDBModel.SUNNYRUN_KEY + " desc ");
        // moveToFirst is false on an empty result, which skips the do-while that would otherwise
        // read a row that does not exist.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                SunnyRunBean sunnyRunBean = getSunnyRunBean(cursor);
                beanList.add(sunnyRunBean);
            } while (cursor.moveToNext());
        }
        // Closed after the loop whether or not any rows were read, so the cursor is released
        // before the list is returned.
        if (cursor != null) {
            cursor.close();
        }
        return beanList;
    }

    @Override
    public void saveSunnyRunBean(Context context, SunnyRunBean sunnyRunBean) {
        ContentValues cv = new ContentValues();
        // The key is the moment of saving in epoch milliseconds. It orders the list, is read back
        // into the bean's localkey, and is the value that delSunnyRunBean matches.
        cv.put(SunnyRunDBModel.SUNNYRUN_KEY, System.currentTimeMillis());
        cv.put(SunnyRunDBModel.SUNNYRUN_ID, sunnyRunBean.getSunshineId());
        cv.put(SunnyRunDBModel.SCHOOL_ID, sunnyRunBean.getSchoolId());
        cv.put(SunnyRunDBModel.SEMESTER_ID, sunnyRunBean.getSemesterId());
        cv.put(SunnyRunDBModel.DISTANCE, sunnyRunBean.getDistance());
        cv.put(SunnyRunDBModel.TIME, sunnyRunBean.getTime());
        cv.put(SunnyRunDBModel.MAP_IMAGE_PATH, sunnyRunBean.getMapImg());
        cv.put(SunnyRunDBModel.AUTH_IMAGE_PATH, sunnyRunBean.getAuthImg());
        cv.put(SunnyRunDBModel.SAVE_TIME, sunnyRunBean.getSaveTime());
        context.getContentResolver().insert(UriFactory.getUri(UserContentProvider.class, SunnyRunDBModel.class), cv);
    }

    /**
     * Maps the cursor's current row to a new bean, and the caller positions the cursor first. Each
     * column is looked up by name, so the column order of the table does not matter here.
     */
    private SunnyRunBean getSunnyRunBean(Cursor cursor){
        SunnyRunBean sunnyRunBean = new SunnyRunBean();
        sunnyRunBean.setLocalkey(cursor.getLong(cursor.getColumnIndex(SunnyRunDBModel.SUNNYRUN_KEY)));
        sunnyRunBean.setSunshineId(cursor.getLong(cursor.getColumnIndex(SunnyRunDBModel.SUNNYRUN_ID)));
        sunnyRunBean.setSchoolId(cursor.getLong(cursor.getColumnIndex(SunnyRunDBModel.SCHOOL_ID)));
        sunnyRunBean.setSemesterId(cursor.getLong(cursor.getColumnIndex(SunnyRunDBModel.SEMESTER_ID)));
        // Distance and time are read as int, matching the INTEGER columns they are stored in.
        sunnyRunBean.setDistance(cursor.getInt(cursor.getColumnIndex(SunnyRunDBModel.DISTANCE)));
        sunnyRunBean.setTime(cursor.getInt(cursor.getColumnIndex(SunnyRunDBModel.TIME)));
        sunnyRunBean.setMapImg(cursor.getString(cursor.getColumnIndex(SunnyRunDBModel.MAP_IMAGE_PATH)));
        sunnyRunBean.setAuthImg(cursor.getString(cursor.getColumnIndex(SunnyRunDBModel.AUTH_IMAGE_PATH)));
        sunnyRunBean.setSaveTime(cursor.getLong(cursor.getColumnIndex(SunnyRunDBModel.SAVE_TIME)));
        return sunnyRunBean;
    }

    @Override
    public void delSunnyRunBean(Context context, long key) {
        // Builds the where clause as the key column, an equals sign and the key, so key 2000 gives
        // sunnyrun_key = 2000. A key that matches no row deletes nothing.
        context.getContentResolver().delete(UriFactory.getUri(UserContentProvider.class, SunnyRunDBModel.class), SunnyRunDBModel.SUNNYRUN_KEY + " = " + key, null);
    }
}
