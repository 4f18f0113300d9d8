/*
 * Defines a table of check-in rows. Constants name its columns, createTableSql builds it with
 * check_key as the primary key, deleteTableSql drops it, and getFieldAll returns all nine column
 * names in a new array.
 */
package com.selmeno.tiantianke.db.mode;

import com.selmeno.tiantianke.db.base.BaseTableMode;

/**
 * @类名：CheckingDBModel
 * @功能：保存离线签到数据
 */
public class CheckingDBModel extends BaseTableMode {
    public static final String TABLE_NAME = "check_table";
    public static final String CHECK_KEY = "check_key";
    public static final String EXERCISE_ID = "exercise_id";
    public static final String SEMESTER_ID = "semester_id";
    public static final String STIME = "stime";
    public static final String ETIME = "etime";
    public static final String LOC_DESC = "loc_desc";
    public static final String MAP_IMAGE_PATH = "map_img";
    public static final String AUTH_IMAGE_PATH = "auth_img";
    public static final String SAVE_TIME = "save_time";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String createTableSql() {
        // stime and etime are declared LONG, which gives them NUMERIC affinity in SQLite. The
        // map_img, auth_img, save_time and semester_id names are also used in the run-record
        // table, but they live in a different table, so they do not clash.
        return "create table if not exists " + TABLE_NAME +
                "(" + CHECK_KEY + " LONG PRIMARY KEY," +
                EXERCISE_ID + " LONG," +
                SEMESTER_ID + " LONG," +
                LOC_DESC + " TEXT," +
                STIME + " LONG," +
                ETIME + " LONG," +
                MAP_IMAGE_PATH + " TEXT," +
                AUTH_IMAGE_PATH + " TEXT," +
                SAVE_TIME + " LONG);";
    }

    @Override
    public String deleteTableSql() {
        // Drops only if the table is present, so calling it twice is harmless.
        return "drop table if exists " + TABLE_NAME;
    }

    @Override
    public String[] getFieldAll() {
        return new String[]{
                CHECK_KEY, EXERCISE_ID, SEMESTER_ID, STIME, ETIME, LOC_DESC, MAP_IMAGE_PATH, AUTH_IMAGE_PATH, SAVE_TIME
        };
    }
}
