/*
 * Creates one shared holder for the private preferences file named by APPLICATION_ANCHOR, a
 * reference to the shared MessageObservable and the application context. The friend fetch time
 * starts at -1 and the chat remain count at 0.
 */
package com.selmeno.tiantianke.chat.message;

import android.content.Context;
import android.content.SharedPreferences;

public class MessageServer {
	private Context mContext;
	private SharedPreferences mSp;
	private long mGetFriendTime;
	private MessageObservable mMessageObservable;
	private int mChatRemain;
	private static MessageServer mInstance;
	
	private final static String APPLICATION_ANCHOR = "application_anchor";
	private final static String SELFANCHOR = "self_anchor_";
	private final static int CHAT_SINGLE = 0;
	private final static int CHAT_GROUP = 1;
	
	private MessageServer (Context context) {
		mSp = context.getSharedPreferences (APPLICATION_ANCHOR, Context.MODE_PRIVATE);
		mMessageObservable = MessageObservable.getInstance ();
		mGetFriendTime = -1;
		mChatRemain = 0;
		mContext = context.getApplicationContext ();
	}
	

	/**
	 * Only the first caller's context is used, and later calls return the existing instance.
	 */
	protected static synchronized MessageServer getInstance (Context context) {
		if (mInstance == null) {
			mInstance = new MessageServer (context);
		}
		return mInstance;
	}
}
