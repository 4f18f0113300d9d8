/*
 * Defines the run-record table that SunnyRunDBImp writes and reads. Constants name its nine
 * columns, createTableSql builds it with sunnyrun_key as the primary key, deleteTableSql drops it,
 * and getFieldAll returns all nine names in creation order.
 */
package com.selmeno.tiantianke.db.mode;

import com.selmeno.tiantianke.db.base.BaseTableMode;

public class SunnyRunDBModel extends BaseTableMode {
    public static final String TABLE_NAME = "sunnyrun_table";
    /**
     * Holds the epoch-millisecond save time set by SunnyRunDBImp. As the primary key it identifies
     * each row, and it is both the sort key and the delete key.
     */
    public static final String SUNNYRUN_KEY = "sunnyrun_key";
    public static final String SUNNYRUN_ID = "sunshine_id";
    public static final String SCHOOL_ID = "school_id";
    public static final String SEMESTER_ID = "semester_id";
    /**
     * distance and time are INTEGER columns, and SunnyRunDBImp reads them back as int.
     */
    public static final String DISTANCE = "distance";
    public static final String TIME ="time";
    public static final String MAP_IMAGE_PATH ="map_img";
    public static final String AUTH_IMAGE_PATH ="auth_img";
    public static final String SAVE_TIME = "save_time";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String createTableSql() {
        return "create table if not exists " + TABLE_NAME +
                "(" + SUNNYRUN_KEY + " LONG PRIMARY KEY," +
                SUNNYRUN_ID + " LONG," +
                SCHOOL_ID + " LONG," +
                SEMESTER_ID + " LONG," +
                DISTANCE + " INTEGER," +
                TIME + " INTEGER," +
                MAP_IMAGE_PATH + " TEXT," +
                AUTH_IMAGE_PATH + " TEXT," +
                SAVE_TIME + " LONG);";
    }

    @Override
    public String deleteTableSql() {
        return "drop table if exists " + TABLE_NAME;
    }

    @Override
    public String[] getFieldAll() {
        return new String[]{
                SUNNYRUN_KEY, SUNNYRUN_ID, SCHOOL_ID, SEMESTER_ID, DISTANCE, TIME, MAP_IMAGE_PATH, AUTH_IMAGE_PATH, SAVE_TIME
        };
    }
}
