/*
 * Describes the chat message table to the BaseTableMode machinery. Its column-name constants are
 * shared by the code that reads and writes messages, getTableName and createTableSql name and
 * build the table, deleteTableSql drops it, and getFieldAll lists column names. Both statements
 * carry "if exists" or "if not exists" guards, so running either one when the table is already in
 * that state does nothing. The message id column is the primary key, so SQLite holds one row per
 * message id.
 */
package com.selmeno.tiantianke.db.mode;

import com.selmeno.tiantianke.db.base.BaseTableMode;

/**
 * @类名：ChatMessageDBModel
 * @功能：消息数据库
 * <p>
 * sendType :消息发送方类型 Integer。
 * sendUid :发送方用户id Integer。
 * sessionId :会话id String。
 * recvType :消息接收方类型 Integer。
 * recvUid :消息接收方用户id Integer。
 * msgId :消息id String。
 * type :消息体类 Integer(1:小帮助、2:课表、3:活动）。
 * msgType :消息类型 Integer(1系统消息、2讨论组消息、3好友消息、4小帮助消息、5课表消息、6活动消息)。
 * msgContent :消息内容 String。
 * msgTime :发消息时间 Long。
 * fromTo :from_to Integer,表示消息是发送出去的还是接受的。0表示消息是发送出去的，1表示接受的。
 * subType :消息子类型(1:links 2:普通消息）。
 * msgResource: //消息资源 仅对消息子类型为Links时有效 {title:"", url:"", content:"", img:""}.
 */

public class ChatMessageDBModel extends BaseTableMode {
    /**
     * The one table name used by getTableName, createTableSql and deleteTableSql, so changing it
     * here renames the table in all three.
     */
    public static final String CHATMESSAGE_TABLE_NAME = "chat_message_table"; //表名字
    public static final String CHAT_MSGID = "msg_id";  //消息id
    public static final String CHAT_SENDTYPE = "send_type";  //消息发送方类型
    /**
     * The session_id column name is also used by SessionDBModel, so a message row and its session
     * row share the id column name.
     */
    public static final String SESSION_ID = "session_id";  //会话id
    public static final String CHAT_SENDUID = "send_uid";  //消息发送方用户id
    public static final String CHAT_RECVTYPE = "recv_type";  //消息接收方类型
    public static final String CHAT_RECVUID = "recv_uid";  //消息接收方用户id
    public static final String CHAT_TYPE = "type";  //消息体类型
    public static final String CHAT_MSGTYPE = "msg_type";  //消息类型
    public static final String CHAT_MSGSUBTYPE = "msg_subtype";  //消息子类型
    public static final String CHAT_HEADURL = "msg_headurl";  //消息发送用户头像
    public static final String CHAT_VOICETIME = "voice_time";  //语音消息时间
    public static final String CHAT_MSGCONTENT = "msg_content";  //消息内容
    public static final String CHAT_MSGRESOURCE = "msg_resource";  //消息资源
    public static final String CHAT_MSGTIME = "msg_time";  //消息时间
    public static final String CHAT_FROMTO = "from_to"; //表示消息是发送出去的还是接受的。0表示消息是发送出去的，1表示接受的。
    public static final String CHAT_FILEPATH = "file_path"; //发送文件的路径
    public static final String CHAT_PHOTOLIST_HEIGHT = "photolist_height"; //照片列表的高度
    public static final String CHAT_PHOTOLIST_WIDTH = "photolist_width"; //照片列表的宽度
    public static final String CHAT_PHOTOLIST_URL = "photolist_url"; //照片列表的url
    public static final String CHAT_PHOTOORIGIN_URL = "photoorigin_url"; //原图列表的url
    public static final String CHAT_MSGSTATUS = "msg_status"; //消息状态

    @Override
    public String getTableName() {
        return CHATMESSAGE_TABLE_NAME;
    }

    @Override
    public String createTableSql() {
        // In SQLite a declared type of LONG gets NUMERIC affinity, because it contains none of
        // INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB. A LONG PRIMARY KEY is therefore an
        // ordinary unique key, not an alias for the rowid. Note that msg_time is declared TEXT
        // here, while voice_time is LONG.
        return "create table if not exists " + CHATMESSAGE_TABLE_NAME +
                "(" + CHAT_MSGID + " LONG PRIMARY KEY," +
                CHAT_SENDTYPE + " INTEGER," +
                CHAT_SENDUID + " LONG," +
                SESSION_ID + " LONG," +
                CHAT_HEADURL + " TEXT," +
                CHAT_RECVTYPE + " INTEGER," +
                CHAT_RECVUID + " LONG," +
                CHAT_TYPE + " INTEGER," +
                CHAT_MSGTYPE + " INTEGER," +
                CHAT_MSGSUBTYPE + " INTEGER," +
                CHAT_MSGCONTENT + " TEXT," +
                CHAT_MSGRESOURCE + " TEXT," +
                CHAT_PHOTOLIST_HEIGHT + " INTEGER," +
                CHAT_PHOTOLIST_WIDTH + " INTEGER," +
                CHAT_PHOTOLIST_URL + " TEXT," +
                CHAT_PHOTOORIGIN_URL + " TEXT," +
                CHAT_FROMTO + " INTEGER," +
                CHAT_VOICETIME + " LONG," +
                CHAT_FILEPATH + " TEXT," +
                CHAT_MSGTIME + " TEXT," +
                CHAT_MSGSTATUS + " INTEGER);";

    }

    /**
     * The "if exists" guard makes the drop a no-op when the table is absent, so it can run before
     * a rebuild without failing.
     */
    @Override
    public String deleteTableSql() {
        return "drop table if exists " + CHATMESSAGE_TABLE_NAME;
    }

    @Override
    public String[] getFieldAll() {
        // Builds a new array on each call, and lists the names in an order different from the
        // column order in createTableSql.
        return new String[]{
                CHAT_MSGID,
                CHAT_SENDTYPE,
                SESSION_ID,
                CHAT_SENDUID,
                CHAT_RECVTYPE,
                CHAT_RECVUID,
                CHAT_TYPE,
                CHAT_MSGTYPE,
                CHAT_MSGSUBTYPE,
                CHAT_HEADURL,
                CHAT_VOICETIME,
                CHAT_MSGCONTENT,
                CHAT_MSGRESOURCE,
                CHAT_MSGTIME,
                CHAT_FROMTO,
                CHAT_FILEPATH,
                CHAT_PHOTOLIST_HEIGHT,
                CHAT_PHOTOLIST_WIDTH,
                CHAT_PHOTOLIST_URL,
                CHAT_PHOTOORIGIN_URL};
    }
}
