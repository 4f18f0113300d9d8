/*
 * Cancels a running AsyncTask with interruption, leaving null, pending or finished tasks
 * untouched.
 */
package com.teldara.utils;

import android.os.AsyncTask;

/**
 * 
 * @title TaskUtil.java 对AsyncTask的一些通用化操作
 */
@SuppressWarnings({"rawtypes","unused"})
public class TaskUtil {

	/**
	 * 关闭AsyncTask相关的task
	 * 
	 * @param task
	 *            要关闭的task
	 */
	public static void kill(AsyncTask task) {
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			// Repeats cancel(true) until the task reports cancelled.
			while (!task.isCancelled()) {
				task.cancel(true);
			}
		}
	}

}
