/*
 * Receives a broadcast and, only for the action "com.selmeno.alarmReceiver", starts ChatService so
 * the chat service is launched or restarted whenever that alarm fires.
 */
package com.selmeno.tiantianke.chat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmeno.tiantianke.utils.SSLog;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if ("com.selmeno.alarmReceiver".equals(intent.getAction())) {
			SSLog.d("AlarmReceiver....");
			Intent i = new Intent();
			i.setClass(context, ChatService.class);
			context.startService(i);
		}

	}

}
