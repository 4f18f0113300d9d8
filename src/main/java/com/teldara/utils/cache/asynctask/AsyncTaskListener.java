package com.teldara.utils.cache.asynctask;

/**
 * 异步任务监听器
 *
 *
 * @param <T>
 */
public interface AsyncTaskListener<T> {
    /**
     * 任务开始执行时回调
     */
    void onAsyncTaskStart();

    /**
     * 任务运行过程回调
     */
    void onAsyncTaskProgress(int percent);

    /**
     * 任务执行失败回调
     *
     * @param failReason
     */
    void onAsyncTaskFailed(AsyncTaskFailReason failReason);

    /**
     * 任务执行完成时回调
     *
     * @param asyncTaskResult
     */
    void onAsyncTaskComplete(T asyncTaskResult);

    /**
     * 任务执行被取消时回调
     */
    void onAsyncTaskCancelled();
}
