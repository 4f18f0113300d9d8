package com.teldara.utils.cache.core;

/**
 * 任务进入任务队列的策略: order of waiting tasks of the same priority.
 */
public enum QueueProcessingType {
	FIFO, LIFO
}
