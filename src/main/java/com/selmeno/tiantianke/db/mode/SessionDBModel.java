/*
 * Defines the session table, where each row summarises one conversation and its last message.
 * Constants name the columns, createTableSql builds the table with session_id as primary key,
 * deleteTableSql drops it, and getFieldAll lists column names. Several column names are the same
 * as those in ChatMessageDBModel, so code that moves the last message's fields into a session row
 * can use matching keys.
 */
package com.selmeno.tiantianke.db.mode;

import com.selmeno.tiantianke.db.base.BaseTableMode;

/**
 * @类名：SessionDBModel
 * @功能：会话数据库
 * <p>
 * name : <String>,   // 会话名称
 * headUrl : <String>,   // 会话头像url
 * type : Integer // 1系统消息、2讨论组消息、3好友消息、4小帮助消息、5课表消息、6活动消息
 * id : <String>,   // 会话id
 * lastMsg : <String>,   // 最后一条消息的消息内容
 * lastMsgTime : <String>,   // 最后一条消息时间
 * status : Integer(0 初始状态, 1 已读, 2 删除),  // 会话状态
 * lastMsgType: 消息类型 Integer(1系统消息、2讨论组消息、3好友消息、4小帮助消息、5课表消息、6活动消息)
 * lastMsgSubType // 1:links 2:普通消息）
 * lastMsgResource // 消息资源
 */

public class SessionDBModel extends BaseTableMode {
    public static final String TABLE_NAME = "session_table";
    /**
     * Primary key of the table, so each session id has at most one row.
     */
    public static final String SESSION_ID = "session_id";
    public static final String SESSION_NAME = "session_name";
    public static final String SESSION_HEADURL = "session_headurl";
    public static final String SESSION_UPDATETIME = "session_updatetime";
    /**
     * The send_type, send_uid, recv_type and recv_uid names match the sender and receiver columns
     * of the chat message table.
     */
    public static final String SESSION_SENDTYPE = "send_type";
    public static final String SESSION_SENDUID = "send_uid";
    public static final String SESSION_RECVTYPE = "recv_type";
    public static final String SESSION_RECVUID = "recv_uid";
    public static final String SESSION_MSGTYPE = "msg_type";
    public static final String SESSION_MSGSUBTYPE = "msg_subtype";
    public static final String SESSION_MSGRESOURCE = "msg_resource";
    /**
     * The constant is called SESSION_LASTMSG, but its column is msg_content. That is the same
     * column name the chat message table uses for message content.
     */
    public static final String SESSION_LASTMSG = "msg_content";
    public static final String SESSION_STATUS = "session_status";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String createTableSql() {
        // session_updatetime is declared TEXT, so the last-message time is kept as a string.
        // recv_uid is declared INTEGER here, which gives it INTEGER affinity in SQLite, while
        // send_uid is declared LONG.
        return "create table if not exists " + TABLE_NAME +
                "(" + SESSION_ID + " LONG PRIMARY KEY," +
                SESSION_NAME + " TEXT," +
                SESSION_HEADURL + " TEXT," +
                SESSION_UPDATETIME + " TEXT," +
                SESSION_LASTMSG + " TEXT," +
                SESSION_STATUS + " INTEGER," +
                SESSION_SENDTYPE + " INTEGER," +
                SESSION_SENDUID + " LONG," +
                SESSION_RECVTYPE + " INTEGER," +
                SESSION_RECVUID + " INTEGER," +
                SESSION_MSGTYPE + " INTEGER," +
                SESSION_MSGSUBTYPE + " INTEGER," +
                SESSION_MSGRESOURCE + " TEXT);";
    }

    @Override
    public String deleteTableSql() {
        // The "if exists" guard makes the drop a no-op when the table is missing.
        return "drop table if exists " + TABLE_NAME;
    }

    @Override
    public String[] getFieldAll() {
        // Builds a new array on each call. Its order differs from createTableSql, where the status
        // column comes right after the last message.
        return new String[]{
                SESSION_ID,
                SESSION_NAME,
                SESSION_HEADURL,
                SESSION_UPDATETIME,
                SESSION_LASTMSG,
                SESSION_SENDTYPE,
                SESSION_SENDUID,
                SESSION_RECVTYPE,
                SESSION_RECVUID,
                SESSION_MSGTYPE,
                SESSION_MSGSUBTYPE,
                SESSION_MSGRESOURCE};
    }
}
