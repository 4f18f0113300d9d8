/*
 * Handles two system broadcasts for the chat layer. A connectivity change is passed to every
 * EventHandler in the static listener list. A shutdown broadcast stops ChatService. Other actions
 * are ignored.
 */
package com.selmeno.tiantianke.chat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.selmeno.tiantianke.utils.SSLog;

import java.util.ArrayList;

public class ChatBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Static and shared across all receiver instances; callers add and remove handlers themselves,
	 * and onReceive calls them in insertion order on the broadcast thread.
	 */
	public static ArrayList<EventHandler> mListeners = new ArrayList<EventHandler>();

	public static final String BOOT_COMPLETED_ACTION = "com.eagle.action.BOOT_COMPLETED";

	public interface EventHandler {
		public void onNetChange();
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {

		if (TextUtils.equals(intent.getAction(),
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (mListeners.size() > 0) {// 有监听者时才通知网络变化
				SSLog.d("mListeners.size() > 0");
				for (EventHandler handler : mListeners) {
					handler.onNetChange();
				}
			}
		} else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
			Intent xmppServiceIntent = new Intent(context,
					ChatService.class);
			context.stopService(xmppServiceIntent);

			return;
		}

	}

}
