/*
 * Changes only how tasks are wrapped. Pool sizes, keep-alive, queue and thread factory pass
 * straight to ThreadPoolExecutor, and the order of waiting tasks comes from the queue the caller
 * supplies.
 */
package com.teldara.utils.cache.asynctask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Wraps each submitted AsyncTaskEntry in a FutureTask that sorts as the entry does, so a
 * priority queue can order the waiting tasks.
 */
public class ComparableFutureTaskThreadPoolExecutor extends ThreadPoolExecutor {

	public ComparableFutureTaskThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
			ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
		// Reached from submit(Runnable) and submit(Runnable, T); execute(Runnable) queues the
		// runnable as given.
		return new ComparableFutureTask<T>(runnable, value);
	}

	private static class ComparableFutureTask<T> extends FutureTask<T> implements
			Comparable<ComparableFutureTask<T>> {

		private final AsyncTaskEntry entry;

		ComparableFutureTask(Runnable runnable, T value) {
			super(runnable, value);
			// Precondition: the runnable must be an AsyncTaskEntry, or this cast throws
			// ClassCastException before anything is queued.
			entry = (AsyncTaskEntry) runnable;
		}

		@SuppressWarnings("unchecked")
		@Override
		public int compareTo(ComparableFutureTask<T> other) {
			return entry.compareTo(other.entry);
		}
	}
}
