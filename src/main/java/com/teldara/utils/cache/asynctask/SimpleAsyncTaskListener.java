/*
 * Implements all five AsyncTaskListener callbacks as no-ops, so a subclass overrides only the
 * events it cares about.
 */
package com.teldara.utils.cache.asynctask;

/**
 * 提供一个不必实现AsyncTaskListener接口所有方法的中间类
 *
 * @param <T>
 */
public class SimpleAsyncTaskListener<T> implements AsyncTaskListener<T> {

	@Override
	public void onAsyncTaskStart() {
	}

	@Override
	public void onAsyncTaskFailed(AsyncTaskFailReason failReason) {
	}

	@Override
	public void onAsyncTaskComplete(T asyncTaskResult) {
	}

	@Override
	public void onAsyncTaskCancelled() {
	}

	@Override
	public void onAsyncTaskProgress(int progress) {
	}
}
