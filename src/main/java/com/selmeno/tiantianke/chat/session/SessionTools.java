/*
 * Holds session intent keys and builds an intent whose SESSION_KEY extra is a new SessionModel
 * carrying only the given id; no action or target is set.
 */
package com.selmeno.tiantianke.chat.session;

import android.content.Intent;

public class SessionTools {
	
	public interface SessionType {

		public static final int SESSION_CHAT = 1;
	}
	public static String SESSION_KEY = "sessionTools";
	public static String SESSION_QUIT = "sessionquit";
	
	public static Intent sendSessionCreateGroup(long sessionid){
		Intent intent = new Intent();
		SessionModel session = new SessionModel();
		session.setSesssionId(sessionid);
		intent.putExtra(SessionTools.SESSION_KEY, session);

		return intent;
	}

	

}
