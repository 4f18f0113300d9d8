/*
 * Failure categories that AsyncTaskEntry.run reports, chosen by the caught throwable type.
 */
package com.teldara.utils.cache.asynctask;

/**
 * 异步任务失败原因
 *
 *
 */
public enum AsyncTaskFailReason {
	IO_ERROR,
	OUT_OF_MEMORY,
	UNKNOWN
}
