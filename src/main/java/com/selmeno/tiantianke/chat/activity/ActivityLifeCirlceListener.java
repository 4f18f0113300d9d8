/*
 * Declares resume, pause and stop callbacks for objects following an activity's lifecycle.
 */
package com.selmeno.tiantianke.chat.activity;

public interface ActivityLifeCirlceListener {

	public void onResume();

	public void onPause();

	public void onStop();
}
