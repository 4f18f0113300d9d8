/*
 * Defines the contact table. Its constants name the thirteen columns, createTableSql builds the
 * table with the uid column as primary key, deleteTableSql drops it, and getFieldAll returns all
 * thirteen names in the same order as the create statement. The type values listed in the class
 * comment are stored as INTEGER in the type and contact_type columns.
 */
package com.selmeno.tiantianke.db.mode;

import com.selmeno.tiantianke.db.base.BaseTableMode;

/**
 * @类名：ContactDBModel
 * @功能：联系人数据库
 * <p>
 * name :姓名 String
 * uid :用户Id Integer。
 * email :电子邮箱 String。
 * nickname :昵称 String。
 * nickpinyin :昵称拼音 String。
 * idnum :身份证号码 String。
 * address :通信地址 String。
 * birthday :出生日期 String。
 * telephone :电话号码 String。
 * logo: 头像 String
 * type : 1:老师;2:家长;3:学生
 * contactType : 1:好友列表;2:陌生人;3:黑名单冻结 String。
 */

public class ContactDBModel extends BaseTableMode {
    public static final String TABLE_NAME = "contact_table";
    /**
     * The constant is called CONTACT_ID, but the column it names is uid. As the primary key it
     * keeps one row per user id.
     */
    public static final String CONTACT_ID = "uid";
    public static final String CONTACT_EMAIL = "email";
    public static final String CONTACT_NICK = "nickname";
    public static final String CONTACT_NICKPINYIN = "nickpinyin";
    public static final String CONTACT_IDNUM = "idnum";
    public static final String CONTACT_NAME = "name";
    public static final String CONTACT_ADDRESS = "address";
    public static final String CONTACT_BIRTHDAY = "birthday";
    public static final String CONTACT_TEL = "telephone";
    public static final String CONTACT_LOGO = "logo";
    /**
     * Two separate columns: type holds the role code and contact_type holds the list code
     * described in the class comment. Mixing up the two constants would write a value into the
     * wrong column.
     */
    public static final String TYPE = "type";
    public static final String CONTACT_TYPE = "contact_type";
    public static final String CONTACT_CTIME = "ctime";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String createTableSql() {
        // Every text field, including birthday and ctime, is declared TEXT, so dates are stored as
        // strings. uid is declared LONG, which gives it NUMERIC affinity.
        return "create table if not exists " + TABLE_NAME +
                "(" + CONTACT_ID + " LONG PRIMARY KEY," +
                CONTACT_EMAIL + " TEXT," +
                CONTACT_NICK + " TEXT," +
                CONTACT_NICKPINYIN + " TEXT," +
                CONTACT_IDNUM + " TEXT," +
                CONTACT_NAME + " TEXT," +                                                       //13个字段
                CONTACT_ADDRESS + " TEXT," +
                CONTACT_BIRTHDAY + " TEXT," +
                CONTACT_TEL + " TEXT," +
                CONTACT_LOGO + " TEXT," +
                TYPE + " INTEGER," +
                CONTACT_TYPE + " INTEGER," +
                CONTACT_CTIME + " TEXT);";
    }

    @Override
    public String deleteTableSql() {
        return "drop table if exists " + TABLE_NAME;
    }

    @Override
    public String[] getFieldAll() {
        // Builds a new array on each call, in the same order as the columns in createTableSql.
        return new String[]{
                CONTACT_ID,
                CONTACT_EMAIL,
                CONTACT_NICK,
                CONTACT_NICKPINYIN,
                CONTACT_IDNUM,
                CONTACT_NAME,
                CONTACT_ADDRESS,
                CONTACT_BIRTHDAY,
                CONTACT_TEL,
                CONTACT_LOGO,
                TYPE,
                CONTACT_TYPE,
                CONTACT_CTIME};
    }
}
