/*
 * Gives the app one shared entry point for chat message listeners. Registering, removing and
 * notifying listeners, and reading or setting the current chat member id, all pass straight to the
 * single MessageObservable. A MessageHelper is also built once, in the constructor.
 */
package com.selmeno.tiantianke.chat.message;

import android.content.Context;

import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;

import java.util.List;

public class MessageCenter {
	private MessageHelper mMessageHelper;
	private MessageObservable mMessageObservable;
	private static MessageCenter mInstance;

	private MessageCenter (Context context) {
		mMessageHelper = new MessageHelper (context);
		mMessageObservable = MessageObservable.getInstance ();
	}
	

	/**
	 * The instance is created on the first call, and later calls ignore their context argument.
	 */
	public static synchronized MessageCenter getInstance (Context context) {
		if (mInstance == null) {
			mInstance = new MessageCenter (context);
		}
		return mInstance;
	}
	

	public void registerChatMessageListener (String key, ChatMessageListener listener) {
		mMessageObservable.registerChatMessageListener (key, listener);
	}
	
	public void unRegisterChatMessageListener (String key) {
		mMessageObservable.unRegisterChatMessageListener (key);
	}
	
	public void notifyChatMessage (List<ChatMessageMode> chatList) {
		mMessageObservable.notifyChatMessage (chatList);
	}

	public void setChatMember (long id) {
		mMessageObservable.setChatMember (id);
	}
	
	public long getChatMember () {
		return mMessageObservable.getChatMember ();
	}
	
	public interface ChatMessageListener {
		public void onChatMessage (List<ChatMessageMode> chatList);
	}
}
