/*
 * Keeps one row per chat session through the content resolver at the SessionDBModel table URI of
 * UserContentProvider. saveSession first asks whether a row with the session id exists, then
 * either updates that row or inserts a new one, so repeated saves of one id replace its fields
 * instead of adding rows. updateSessionLastMsg changes only the preview text and the update time.
 * getSessions orders rows by that time, newest first, and maps them to SessionModel through
 * getSessionModel.
 */
package com.selmeno.tiantianke.db.business.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selmeno.tiantianke.chat.session.SessionModel;
import com.selmeno.tiantianke.db.base.UriFactory;
import com.selmeno.tiantianke.db.business.SessionDB;
import com.selmeno.tiantianke.db.mode.SessionDBModel;
import com.selmeno.tiantianke.db.provider.UserContentProvider;

import java.util.ArrayList;
import java.util.List;

public class SessionDBImp implements SessionDB {

    public static SessionDBImp getInstance() {
        return instance;
    }

    private static SessionDBImp instance = new SessionDBImp();

    private SessionDBImp() {

    }

    @Override
    public List<SessionModel> getSessions(Context context) {

        List<SessionModel> list = new ArrayList<>();
        // Descending session_updatetime puts the session with the latest activity first;
        // updateSessionLastMsg moves a session up by raising that value.
        Cursor cursor = context.getContentResolver().query(UriFactory.getUri(UserContentProvider.class, SessionDBModel.class), null, null, null,
                "session_updatetime" + " desc ");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    list.add(getSessionModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns true when at least one row has this session_id. The query matches isHasSession, the
     * public check.
     */
    private boolean isExistSession(Context context, long sessionId) {
        Cursor cursor = null;
        boolean isHas = false;
        cursor = context.getContentResolver().query(UriFactory.getUri(UserContentProvider.class, SessionDBModel.class), null, "session_id" + " = " + sessionId, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isHas = true;
            }
            cursor.close();
        }
        return isHas;
    }

    @Override
    public void saveSession(Context context, SessionModel mode) {
        // The existence check and the later write are two separate resolver calls.
        boolean isExists = isExistSession(context, mode.getSesssionId());
        ContentValues values = new ContentValues();
        // The update branch leaves session_id out of the values because it already serves as the
        // match key.
        if (isExists) {

            values.put("session_headurl", mode.getHeadUrl());
            values.put("msg_content", mode.getLastMessge());
            values.put("msg_type", mode.getMessageType());
            values.put("session_name", mode.getName());
            values.put("msg_subtype", mode.getMessageSubType());
            values.put("session_status", mode.getMessageState());
            values.put("send_uid", mode.getSenderId());
            values.put("send_type", mode.getSenderType());
            values.put("recv_uid", mode.getReceiveId());
            values.put("recv_type", mode.getReceiveType());
            values.put("session_updatetime", mode.getUpdateTime());
            // Overwrites all eleven stored fields of the matching row, session_updatetime
            // included.
            context.getContentResolver().update(UriFactory.getUri(UserContentProvider.class, SessionDBModel.class), values, "session_id" + " = " + mode.getSesssionId(), null);
        } else {
            // The insert branch writes the same eleven columns plus session_id, so a new row holds
            // the full key and data.
            values.put("session_id", mode.getSesssionId());
            values.put("session_headurl", mode.getHeadUrl());
            values.put("msg_content", mode.getLastMessge());
            values.put("msg_type", mode.getMessageType());
            values.put("session_name", mode.getName());
            values.put("msg_subtype", mode.getMessageSubType());
            values.put("session_status", mode.getMessageState());
            values.put("send_uid", mode.getSenderId());
            values.put("send_type", mode.getSenderType());
            values.put("recv_uid", mode.getReceiveId());
            values.put("recv_type", mode.getReceiveType());
            values.put("session_updatetime", mode.getUpdateTime());
            context.getContentResolver().insert(UriFactory.getUri(UserContentProvider.class, SessionDBModel.class), values);
        }


    }


    /**
     * Maps the cursor's current row, reading the columns that saveSession writes. getColumnIndex
     * returns -1 for an absent column.
     */
    private SessionModel getSessionModel(Cursor cursor) {
        SessionModel model = new SessionModel();
        model.setSesssionId(cursor.getLong(cursor.getColumnIndex("session_id")));
        model.setHeadUrl(cursor.getString(cursor.getColumnIndex("session_headurl")));
        model.setLastMessge(cursor.getString(cursor.getColumnIndex("msg_content")));
        model.setMessageType(cursor.getInt(cursor.getColumnIndex("msg_type")));
        model.setName(cursor.getString(cursor.getColumnIndex("session_name")));
        model.setMessageSubType(cursor.getInt(cursor.getColumnIndex("msg_subtype")));
        model.setMessageState(cursor.getInt(cursor.getColumnIndex("session_status")));
        model.setSenderId(cursor.getLong(cursor.getColumnIndex("send_uid")));
        model.setSenderType(cursor.getInt(cursor.getColumnIndex("send_type")));
        model.setReceiveId(cursor.getLong(cursor.getColumnIndex("recv_uid")));
        model.setReceiveType(cursor.getInt(cursor.getColumnIndex("recv_type")));
        model.setUpdateTime(cursor.getLong(cursor.getColumnIndex("session_updatetime")));
        return model;
    }

    /**
     * Public yes-or-no lookup with the same query as isExistSession; an unknown id returns false.
     */
    @Override
    public boolean isHasSession(Context context, long sessionId) {
        Cursor cursor = null;
        boolean isHas = false;
        cursor = context.getContentResolver().query(UriFactory.getUri(UserContentProvider.class, SessionDBModel.class), null, "session_id" + " = " + sessionId, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isHas = true;
            }
            cursor.close();
        }
        return isHas;

    }

    @Override
    public void updateSessionLastMsg(Context context, String message, long date, long sessionId) {
        // Only these two columns change, and fields such as msg_type keep their old values. An
        // unknown sessionId updates nothing and creates no row.
        ContentValues cv = new ContentValues();
        cv.put("msg_content", message);
        cv.put("session_updatetime", date);
        context.getContentResolver().update(UriFactory.getUri(UserContentProvider.class, SessionDBModel.class), cv, "session_id" + " = " + sessionId, null);
    }

    @Override
    public void clearSessionDB(Context context) {
        // A null selection deletes every session row.
        context.getContentResolver().delete(UriFactory.getUri(UserContentProvider.class, SessionDBModel.class), null, null);
    }
}
