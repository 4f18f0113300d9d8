/*
 * Keeps one eagerly created registry that maps string keys to chat message listeners, plus one
 * chat member id. Registering and removing lock the instance. notifyChatMessage copies the map
 * under that lock and then calls each non-null listener outside it, so a listener may register or
 * unregister during a callback without disturbing the loop.
 */
package com.selmeno.tiantianke.chat.message;

import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageObservable {
	private long mChatMemberId;
	private static MessageObservable mInstance = new MessageObservable ();

	/**
	 * 消息通知回调接口
	 */
	private Map<String, MessageCenter.ChatMessageListener> chatMessageObservableMap = new HashMap<String, MessageCenter.ChatMessageListener> ();
	
	private MessageObservable () {

	}

	protected static MessageObservable getInstance () {
		return mInstance;
	}
	
	public synchronized void registerChatMessageListener (String key, MessageCenter.ChatMessageListener listener) {
		// A key that is already present has its listener replaced, so each key holds at most one
		// listener.
		chatMessageObservableMap.put (key, listener);
	}
	
	public synchronized void unRegisterChatMessageListener (String key) {
		chatMessageObservableMap.remove (key);
	}
	
	public void notifyChatMessage(List<ChatMessageMode> chatList) {
		Map<String, MessageCenter.ChatMessageListener> snapshot;
		synchronized (this) {
			snapshot = new HashMap<String, MessageCenter.ChatMessageListener> (chatMessageObservableMap);
		}
		Set<String> key = snapshot.keySet ();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
		     String s = it.next();
		     MessageCenter.ChatMessageListener l = snapshot.get (s);
		     if (l != null) {
		    	 l.onChatMessage (chatList);
		     }
		}
	}

	public void setChatMember (long id) {
		this.mChatMemberId = id;
	}
	
	public long getChatMember () {
		return mChatMemberId;
	}
}
