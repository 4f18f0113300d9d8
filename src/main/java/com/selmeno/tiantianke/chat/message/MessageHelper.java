/*
 * Keeps a MessageServer taken from its shared instance, plus two single-thread executors and two
 * atomic flags that each start false.
 */
package com.selmeno.tiantianke.chat.message;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class MessageHelper {
	private MessageServer mMessageServer;

	private long mAnchor;
	
	private long mAskTime;

	private ExecutorService mPullChatMsgEs = Executors.newSingleThreadExecutor ();

	private ExecutorService mPullFriendMsgEs = Executors.newSingleThreadExecutor ();

	private AtomicBoolean mIsPullingMsg = new AtomicBoolean (false);
	
	private AtomicBoolean mIsPullingFriend = new AtomicBoolean (false);
	
	/**
	 * Protected so that instances are made inside the package, as MessageCenter's constructor
	 * does.
	 */
	protected MessageHelper (Context context) {
		mMessageServer = MessageServer.getInstance (context);
	}
}
