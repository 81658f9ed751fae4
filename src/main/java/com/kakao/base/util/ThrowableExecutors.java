package com.kakao.base.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Executors whose tasks do not fail silently: what a task throws is rethrown on its worker thread
 * after the task, so the thread's uncaught-exception handler sees it (the Future still holds it).
 */
public class ThrowableExecutors {

    private ThrowableExecutors() {
    }

    public static ExecutorService newCachedThreadPool(ThreadFactory threadFactory) {
        return new ThrowableThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, new SynchronousQueue<Runnable>(), threadFactory);
    }

    public static ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory) {
        return new ThrowableThreadPoolExecutor(1, 1, 0L, new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

    private static class ThrowableThreadPoolExecutor extends ThreadPoolExecutor {
        ThrowableThreadPoolExecutor(int core, int max, long keepAliveSeconds, BlockingQueue<Runnable> queue,
                                    ThreadFactory threadFactory) {
            super(core, max, keepAliveSeconds, TimeUnit.SECONDS, queue, threadFactory);
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
            if (t == null && r instanceof Future<?> && ((Future<?>) r).isDone()) {
                try {
                    ((Future<?>) r).get();
                } catch (ExecutionException e) {
                    t = e.getCause();
                } catch (CancellationException | InterruptedException ignore) {
                }
            }
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else if (t instanceof Error) {
                throw (Error) t;
            } else if (t != null) {
                throw new RuntimeException(t);
            }
        }
    }

    /**
     * A submitted task as a watcher sees it: its Future, when it was queued, how long it may take,
     * the thread that runs it (set once it starts) and the job to run after it.
     */
    public static class Task {
        private final Future<?> future;
        private final long startTime;
        private final long timeout;
        private final AtomicReference<Thread> threadRef;
        private final Runnable afterJob;

        public Task(Future<?> future, long startTime, long timeout, AtomicReference<Thread> threadRef, Runnable afterJob) {
            this.future = future;
            this.startTime = startTime;
            this.timeout = timeout;
            this.threadRef = threadRef;
            this.afterJob = afterJob;
        }

        public Future<?> getFuture() {
            return future;
        }

        public long getTimeout() {
            return timeout;
        }

        public Runnable getAfterJob() {
            return afterJob;
        }

        /**
         * Where the running thread is now; empty when the task has not started.
         */
        public StackTraceElement[] getOriginThreadStackTrace() {
            Thread thread = threadRef.get();
            return thread == null ? new StackTraceElement[0] : thread.getStackTrace();
        }
    }

    /**
     * A task ran past its timeout. Its stack trace is the one of the thread that ran the task.
     */
    public static class TaskTimeoutError extends Error {
        public TaskTimeoutError(StackTraceElement[] originStackTrace) {
            super("task timed out");
            setStackTrace(originStackTrace);
        }
    }
}
