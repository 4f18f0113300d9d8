package com.teldara.http;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import android.os.Message;

/** The app's name for loopj's response handler (android-async-http 1.4.4). */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	// loopj's responder holds its handler only weakly: keep each one until its request has finished,
	// or a garbage collection before the main looper runs would drop the callbacks
	private static final Set<Object> PENDING = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));

	@Override
	protected void sendMessage(Message msg) {
		PENDING.add(this);
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == FINISH_MESSAGE)
			PENDING.remove(this);
	}
}
