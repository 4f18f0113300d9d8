/*
 * Relays call-state changes from the telephony system to a single MiniPublisherView callback,
 * which registerListener sets and unregisterListener clears.
 */
package com.selmeno.tiantianke.chat.ui.minipublisher;

import android.telephony.PhoneStateListener;

class MyPhoneStateListener extends PhoneStateListener{

	MiniPublisherView.onPhoneStateChangedListener listener;
	
	public void registerListener(MiniPublisherView. onPhoneStateChangedListener listener) {
		this.listener = listener;
	} 
	
	public void unregisterListener() {
		this.listener = null;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// Only the state code goes to the callback; the incoming number is passed on to the
		// superclass alone.
		listener.onPhoneStateChanged(state);
		super.onCallStateChanged(state, incomingNumber);
	}
}
