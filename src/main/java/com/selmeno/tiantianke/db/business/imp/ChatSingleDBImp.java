/*
 * Reads and writes chat message rows through the content resolver, and every call addresses the
 * table URI that UriFactory builds from UserContentProvider and ChatMessageDBModel. saveMessage
 * flattens a ChatMessageMode into ContentValues keyed by column name. The readers turn each cursor
 * row back into a ChatMessageMode through getMsgMode, so the column names in both places have to
 * stay in step. getMessages pages through one session: it fetches newest-first and reverses, and
 * the caller passes the smallest msg_id it already holds to get the next older page. A single
 * eagerly created instance is shared, and the class keeps no other state.
 */
package com.selmeno.tiantianke.db.business.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;
import com.selmeno.tiantianke.db.base.UriFactory;
import com.selmeno.tiantianke.db.business.ChatSingleDB;
import com.selmeno.tiantianke.db.mode.ChatMessageDBModel;
import com.selmeno.tiantianke.db.provider.UserContentProvider;

import java.util.ArrayList;
import java.util.List;

public class ChatSingleDBImp implements ChatSingleDB {

    /**
     * Created when the class loads, so getInstance needs no locking and never returns null.
     */
    private static ChatSingleDBImp instance = new ChatSingleDBImp();

    private ChatSingleDBImp() {

    }

    public static ChatSingleDBImp getInstance() {
        return instance;
    }

    /**
     * 获取聊天记录
     *
     * @param msgIdIndex 小于此msg_id的条目，为-1时从最新一条开始
     * @param size       获取条目个数
     */
    @Override
    public List<ChatMessageMode> getMessages(Context context, long sessionId, long msgIdIndex, int size) {
        List<ChatMessageMode> mList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // -1 marks the first page: only session_id filters, so the newest size rows come back.
            // Example: msgIdIndex -1 and size 20 give the session's 20 highest msg_ids.
            if (msgIdIndex == -1) {
                // The row limit rides in the sortOrder argument as "msg_id desc limit 0, size",
                // because this query call takes no separate limit parameter.
                cursor=context.getContentResolver().query(UriFactory.getUri(UserContentProvider.class, ChatMessageDBModel.class), null,
                        "session_id" + " = " + sessionId, null, "msg_id" + " desc " + " limit 0, " + size);

            } else {
                // Later pages keep only rows below msgIdIndex. Example: holding ids 81 to 100 and
                // passing 81 with size 20 returns ids 61 to 80.
                cursor=context.getContentResolver().query(UriFactory.getUri(UserContentProvider.class, ChatMessageDBModel.class), null,
                        "session_id" + " = " + sessionId + " and " + "msg_id" + " < " + msgIdIndex, null, "msg_id" + " desc " + " limit 0, " + size);
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows arrive with the highest msg_id first, and inserting each at index 0
                    // reverses them, so the returned list runs from oldest to newest.
                    mList.add(0, getMsgMode(cursor));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when mapping a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return mList;
    }

    /**
     * 保存一条聊天消息
     */
    @Override
    public void saveMessage(Context context, ChatMessageMode mode) {
        // Each key here is a column that getMsgMode reads back. msg_id is taken from the mode as
        // given rather than generated here.
        ContentValues values = new ContentValues();
        values.put("msg_id", mode.getMsgId());
        values.put("msg_content", mode.getMsgContent());
        values.put("msg_time", mode.getMsgDate());
        values.put("send_uid", mode.getSenderId());
        values.put("recv_uid", mode.getReceiverId());
        values.put("msg_type", mode.getMsgType());
        values.put("msg_status", mode.getMsgStatus());
        values.put("send_type", mode.getSenderType());
        values.put("recv_type", mode.getReceiverType());
        values.put("msg_subtype", mode.getMsgSubType());
        values.put("msg_headurl", mode.getHeadUrl());
        values.put("session_id", mode.getChatId());
        values.put("photolist_height", mode.getPhotoListHeight());
        values.put("photolist_width", mode.getPhotoListWidth());
        values.put("photolist_url", mode.getPhotoUrlList());
        values.put("photoorigin_url", mode.getPhotoUrlOrigin());
        values.put("from_to", mode.come_from);
        values.put("voice_time", mode.mVoiceTime);
        values.put("file_path", mode.getFilePath());
        values.put("msg_resource", mode.getMsgResource());
        // The Uri returned by insert is discarded, so the caller gets no confirmation of the new
        // row.
        context.getContentResolver().insert(UriFactory.getUri(UserContentProvider.class, ChatMessageDBModel.class), values);
    }

    /**
     * 根据msg_id更改状态
     *
     * @param context
     * @param msgId  消息id
     * @param status 状态
     */
    @Override
    public void updateMsgStatus(Context context, long msgId, int status) {
        ContentValues values = new ContentValues();
        values.put("msg_status", status);
        // Every row with this msg_id gets the new status, whatever its session, because the filter
        // has no session_id term.
        context.getContentResolver().update(UriFactory.getUri(UserContentProvider.class, ChatMessageDBModel.class), values,
                "msg_id" + "=" + msgId, null);
    }

    /**
     * Maps the row at the cursor's current position; the caller moves the cursor. msg_id uses
     * getColumnIndexOrThrow, so a missing id column raises IllegalArgumentException, while the
     * other columns use getColumnIndex, which returns -1 when the column is absent.
     */
    private ChatMessageMode getMsgMode(Cursor cursor) {
        ChatMessageMode mChatMessageMode = new ChatMessageMode();
        mChatMessageMode.setMsgId(cursor.getLong(cursor.getColumnIndexOrThrow("msg_id")));
        mChatMessageMode.setMsgContent(cursor.getString(cursor.getColumnIndex("msg_content")));
        mChatMessageMode.setChatId(cursor.getLong(cursor.getColumnIndex("session_id")));
        mChatMessageMode.setMsgDate(cursor.getLong(cursor.getColumnIndex("msg_time")));
        mChatMessageMode.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msg_status")));
        mChatMessageMode.setSenderId(cursor.getLong(cursor.getColumnIndex("send_uid")));
        mChatMessageMode.setReceiverId(cursor.getLong(cursor.getColumnIndex("recv_uid")));
        mChatMessageMode.setSenderType(cursor.getInt(cursor.getColumnIndex("send_type")));
        mChatMessageMode.setReceiverType(cursor.getInt(cursor.getColumnIndex("recv_type")));
        mChatMessageMode.setMsgSubType(cursor.getInt(cursor.getColumnIndex("msg_subtype")));
        mChatMessageMode.setHeadUrl(cursor.getString(cursor.getColumnIndex("msg_headurl")));
        mChatMessageMode.setPhotoListHeight(cursor.getInt(cursor.getColumnIndex("photolist_height")));
        mChatMessageMode.setPhotoListWidth(cursor.getInt(cursor.getColumnIndex("photolist_width")));
        mChatMessageMode.setPhotoUrlList(cursor.getString(cursor.getColumnIndex("photolist_url")));
        mChatMessageMode.setPhotoUrlOrigin(cursor.getString(cursor.getColumnIndex("photoorigin_url")));
        mChatMessageMode.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
        mChatMessageMode.come_from = cursor.getInt(cursor.getColumnIndex("from_to"));
        mChatMessageMode.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
        mChatMessageMode.mVoiceTime=cursor.getLong(cursor.getColumnIndex("voice_time"));
        mChatMessageMode.setMsgResource(cursor.getString(cursor.getColumnIndex("msg_resource")));
        return mChatMessageMode;
    }

    @Override
    public List<ChatMessageMode> getSportsMessages(Context context) {
        List<ChatMessageMode> mList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Selects rows whose msg_type is 119 or 4 across all sessions. No sort order is given,
            // so the list is the provider's row order reversed by the add-at-0 loop.
            cursor=context.getContentResolver().query(UriFactory.getUri(UserContentProvider.class, ChatMessageDBModel.class), null,
                    "msg_type" + " = " + 119 + " or "
                            + "msg_type" + " = " + 4, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mList.add(0, getMsgMode(cursor));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mList;

    }

    @Override
    public List<ChatMessageMode> getFriendsMessages(Context context) {
        List<ChatMessageMode> mList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Same pattern as getSportsMessages, but it matches msg_type 120 or 122 across all
            // sessions, in reversed provider order.
            cursor = context.getContentResolver().query(UriFactory.getUri(UserContentProvider.class, ChatMessageDBModel.class),
                    null, "msg_type" + " = " + 120 + " or "
                    + "msg_type" + " = " + 122, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mList.add(0, getMsgMode(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mList;
    }

    @Override
    public void clearChatDB(Context context) {
        // A null selection deletes every message row of every session.
        context.getContentResolver().delete(UriFactory.getUri(UserContentProvider.class, ChatMessageDBModel.class), null, null);

    }
}
