/*
 * Declares the chat message store: paged reads by session, saving a message, setting one message's
 * status by id, two filtered reads, and clearing everything. Every call takes a Context.
 */
package com.selmeno.tiantianke.db.business;

import android.content.Context;

import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;

import java.util.List;

/**
 * Chat messages kept in chat_message_table.
 */
public interface ChatSingleDB {

	List<ChatMessageMode> getMessages(Context context, long sessionId, long msgIdIndex, int size);

	void saveMessage(Context context, ChatMessageMode mode);

	void updateMsgStatus(Context context, long msgId, int status);

	List<ChatMessageMode> getSportsMessages(Context context);

	List<ChatMessageMode> getFriendsMessages(Context context);

	void clearChatDB(Context context);
}
