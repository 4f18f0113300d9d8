/*
 * Debug logging through Log.d, under the tag SSLog or a given tag. String.valueOf turns a null
 * message into "null".
 */
package com.selmeno.tiantianke.utils;

import android.util.Log;

/** 调试日志 */
public class SSLog {

	private static final String TAG = "SSLog";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
