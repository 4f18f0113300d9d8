/*
 * Declares the session store: list sessions, save one, test whether one exists by id, update one's
 * last message text and time, and clear all.
 */
package com.selmeno.tiantianke.db.business;

import android.content.Context;

import com.selmeno.tiantianke.chat.session.SessionModel;

import java.util.List;

/**
 * Chat sessions kept in session_table.
 */
public interface SessionDB {

	List<SessionModel> getSessions(Context context);

	void saveSession(Context context, SessionModel mode);

	boolean isHasSession(Context context, long sessionId);

	void updateSessionLastMsg(Context context, String message, long date, long sessionId);

	void clearSessionDB(Context context);
}
