/*
 * Runs AsyncTaskEntry objects on a lazily created process-wide thread pool with three fixed
 * threads and a priority queue. postAsyncTask and stop share one lock, so the executor is never
 * replaced while it is being shut down. After stop, the next post sees isShutdown and builds a
 * fresh executor.
 */
package com.teldara.utils.cache.asynctask;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class AsyncTaskPool {
    public static final String TAG = AsyncTaskPool.class.getSimpleName();
    public static final int DEFAULT_THTEAD_PRIORITY = 3;
    public static final int DEFAULT_CORE_POOL_SIZE = 3;
    public static final int DEFAULT_MAX_POOL_SIZE = DEFAULT_CORE_POOL_SIZE + 1;
    public static final int DEFAULT_POOL_KEEP_ALIVE_TIME = 5 * 1000;
    public static final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.MILLISECONDS;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed pool.
     */
    private static volatile AsyncTaskPool sInstance;

    /**
     * 异步任务执行队列
     */
    private ThreadPoolExecutor mAsyncTaskExecutor;
    private final AtomicBoolean paused = new AtomicBoolean(false);

    private ThreadFactory asyncTaskThreadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            // Every worker gets priority 3, below Thread.NORM_PRIORITY of 5.
            t.setPriority(DEFAULT_THTEAD_PRIORITY);
            return t;
        }
    };
    private final ReentrantLock postTaskLock = new ReentrantLock(false);

    protected AsyncTaskPool() {
        super();
    }


    public static AsyncTaskPool getInstance() {

        if (sInstance == null) {
            synchronized (AsyncTaskPool.class) {
                if (sInstance == null) {
                    sInstance = new AsyncTaskPool();
                }
            }
        }

        return sInstance;
    }


    /**
     * Creating the executor and submitting happen under one lock, so two concurrent first posts
     * cannot build two executors.
     */
    public void postAsyncTask(AsyncTaskEntry<?> taskEntry) {
        postTaskLock.lock();
        try {
            initExecutorsIfNeed();
            mAsyncTaskExecutor.submit(taskEntry);
        } finally {
            postTaskLock.unlock();
        }
    }

    /**
     * 确保在调用Executor操作前确认new ThreadPoolExecutor
     */
    private void initExecutorsIfNeed() {
        if ((mAsyncTaskExecutor == null || mAsyncTaskExecutor.isShutdown())) {
            // Core and maximum are both 3 and the queue is unbounded, so at most three tasks run
            // at once and the rest wait in priority order.
            mAsyncTaskExecutor = new ComparableFutureTaskThreadPoolExecutor(DEFAULT_CORE_POOL_SIZE,
                    DEFAULT_CORE_POOL_SIZE, 0L, TimeUnit.MILLISECONDS,
                    new PriorityBlockingQueue<Runnable>(), asyncTaskThreadFactory);
        }
    }

    /**
     * Reads the executor without the lock and returns false if nothing was ever posted.
     * ThreadPoolExecutor.remove only takes waiting tasks out of the queue and never interrupts a
     * running one.
     */
    public boolean cancleAsyncTask(AsyncTaskEntry<?> taskEntry) {
        if (mAsyncTaskExecutor == null) {
            return false;
        }
        return mAsyncTaskExecutor.remove(taskEntry);
    }

    public void pause() {
        paused.set(true);
    }

    public void stop() {
        postTaskLock.lock();
        try {
            if (mAsyncTaskExecutor != null) {
                // shutdownNow interrupts running workers, which AsyncTaskEntry reports through
                // onAsyncTaskCancelled once checkTaskIsInterrupted sees the flag.
                mAsyncTaskExecutor.shutdownNow();
            }
        } finally {
            postTaskLock.unlock();
        }
    }

    AtomicBoolean getPause() {
        return paused;
    }
}
