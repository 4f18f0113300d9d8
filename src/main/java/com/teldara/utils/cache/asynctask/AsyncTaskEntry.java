/*
 * Describes one prioritized unit of background work that reports its lifecycle to an optional
 * AsyncTaskListener. run calls preExecute, then execute, then reports start, completion,
 * cancellation or failure to the listener. Any throwable that escapes is mapped to one of those
 * outcomes. compareTo orders tasks for a priority queue: higher priority goes first, and ties are
 * broken by the post sequence number, ascending for FIFO and descending otherwise. cancle sets a
 * shared flag and interrupts the worker thread recorded by run, so cancellation is seen at the
 * next checkTaskIsInterrupted call.
 */
package com.teldara.utils.cache.asynctask;

import com.teldara.utils.cache.core.QueueProcessingType;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 异步任务项
 *
 * @param <Result>
 */
public abstract class AsyncTaskEntry<Result> implements Runnable,
        Comparable<AsyncTaskEntry<Result>> {

    /**
     * Shared by all instances. incrementAndGet gives each task a unique, increasing number
     * starting at 1, which compareTo uses to break priority ties.
     */
    private static final AtomicLong TASK_SEQUENCE = new AtomicLong();

    /**
     * May stay null; every callback below is guarded, so a task without a listener still runs.
     */
    protected AsyncTaskListener<Result> listener;


    /**
     * The priority-only constructor leaves asyncTaskProcessingType null, so compareTo treats those
     * ties like LIFO.
     */
    protected Integer asyncTaskProcessingPriority = 5;
    protected Long asyncTaskPostSequenceNum;
    private volatile Thread asyncTaskWorkerThread;
    private volatile boolean asyncTaskCancelled;
    /**
     * 任务进入任务队列的策略
     */
    protected QueueProcessingType asyncTaskProcessingType;

    public AsyncTaskEntry(int asyncTaskProcessingPriority) {
        this.asyncTaskProcessingPriority = asyncTaskProcessingPriority;
        this.asyncTaskPostSequenceNum = TASK_SEQUENCE.incrementAndGet();
    }

    public AsyncTaskEntry(QueueProcessingType taskProcessingType) {
        this.asyncTaskProcessingType = taskProcessingType;
        this.asyncTaskPostSequenceNum = TASK_SEQUENCE.incrementAndGet();
    }

    public AsyncTaskEntry() {
        this(QueueProcessingType.LIFO);
    }

    public QueueProcessingType getAsyncTaskPrcessingType() {
        return this.asyncTaskProcessingType;
    }

    public void setAsyncTaskPriority(int taskPriority) {
        this.asyncTaskProcessingPriority = taskPriority;
    }

    public long getAsyncTaskSequenceNum() {
        return this.asyncTaskPostSequenceNum;
    }

    /**
     * Setting the flag first means a task cancelled before run starts still fails its first
     * checkTaskIsInterrupted.
     */
    public void cancle() {
        asyncTaskCancelled = true;
        Thread t = asyncTaskWorkerThread;
        if (t != null) {
            t.interrupt();
        }
    }

    private void _preExecute() throws InterruptedException {
        checkTaskIsInterrupted();
        preExecute();
        if (listener != null) {
            listener.onAsyncTaskStart();
        }
    }

    public void preExecute() {

    }

    public abstract int getAsyncTaskExecuteKey();

    /**
     * The default returns null, which is passed on to onAsyncTaskComplete.
     */
    public Result execute() throws IOException, Exception {
        return null;
    }

    public void updateExecuteProgress(int percent) {
        if (listener != null) {
            listener.onAsyncTaskProgress(percent);
        }
    }

    @Override
    public final void run() {
        // Recorded so cancle can interrupt this thread; it is cleared in finally so a later cancle
        // cannot interrupt the pool thread once it moves on to other work.
        asyncTaskWorkerThread = Thread.currentThread();
        try {
            _preExecute();
            Result result = execute();
            if (listener != null) {
                listener.onAsyncTaskComplete(result);
            }
        } catch (InterruptedException e) {
            if (listener != null) {
                listener.onAsyncTaskCancelled();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            if (listener != null) {
                listener.onAsyncTaskFailed(AsyncTaskFailReason.IO_ERROR);
            }
        } catch (OutOfMemoryError ooe) {
            ooe.printStackTrace();
            if (listener != null) {
                listener.onAsyncTaskFailed(AsyncTaskFailReason.OUT_OF_MEMORY);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onAsyncTaskFailed(AsyncTaskFailReason.UNKNOWN);
            }
        } finally {
            asyncTaskWorkerThread = null;
        }
    }

    /**
     * Thread.interrupted clears the flag, so a second check passes unless the thread is
     * interrupted again or the task was cancelled.
     */
    public void checkTaskIsInterrupted() throws InterruptedException {
        if (Thread.interrupted() || asyncTaskCancelled) {
            throw new InterruptedException("Current thread was interrupted!!!");
        }
    }

    @Override
    public int compareTo(AsyncTaskEntry<Result> otherTaskEntry) {
        // A positive priority comparison is negated, so priority 5 against 3 yields -1 and the 5
        // task sorts first. With equal priorities and FIFO, sequence numbers 7 and 9 yield -1 and
        // the earlier task goes first. Under LIFO the sign flips and 9 goes first. Only this
        // task's processing type decides the tie rule.
        return otherTaskEntry == this ? 0 : otherTaskEntry == null ? 1
                : !this.asyncTaskProcessingPriority.equals(otherTaskEntry.asyncTaskProcessingPriority) ?
                -this.asyncTaskProcessingPriority.compareTo
                        (otherTaskEntry.asyncTaskProcessingPriority) :
                this.asyncTaskProcessingType == QueueProcessingType.FIFO ?
                        this.asyncTaskPostSequenceNum.compareTo(otherTaskEntry
                                .asyncTaskPostSequenceNum) : -this
                        .asyncTaskPostSequenceNum.compareTo(otherTaskEntry
                                .asyncTaskPostSequenceNum);
    }
}
