/*
 * Runs background work on two shared pools, a three-thread I/O pool and a one-thread database
 * pool, and can report each result back on the Android main thread. Callers get the single
 * TaskQueue through getInstance and submit NamedRunnable or NamedCallable work. Every add method
 * hands off to one of the two static TaskExecutor objects, which submit the task and, after it
 * returns, post the listener to the main-thread Handler. Runnables are turned into callables that
 * return null, so both kinds take the same path. After dispose shuts both pools down, submissions
 * return null instead of a Future.
 */
package com.kakao.digital_item.utils;

import android.os.Handler;
import android.os.Looper;

import com.kakao.base.util.KakaoThreadFactory;
import com.kakao.digital_item.utils.log.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskQueue {
    /**
     * Passes priority NORM_PRIORITY - 2, that is 5 - 2 = 3, to the thread factory, below the 5
     * given to the database pool.
     */
    private static final TaskExecutor ioTaskExecutor = new TaskExecutor("godiva.dia.ioTaskQueue", 3, Thread.NORM_PRIORITY - 2);
    /**
     * One thread, so database tasks run one at a time in the order they were submitted.
     */
    private static final TaskExecutor dbTaskExecutor = new TaskExecutor("godiva.dia.dbTaskQueue", 1, Thread.NORM_PRIORITY);
    /**
     * Bound to the main looper, so listeners posted by afterJob run on the UI thread whichever
     * worker finished the task.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String threadName = "godiva.dia.TaskQueue";

    /**
     * Lazy holder idiom: the instance is built when TaskQueueHolder is first loaded, and JVM class
     * initialisation makes that thread-safe without locking.
     */
    public static TaskQueue getInstance() {
        return TaskQueueHolder.INSTANCE;
    }

    public Future<?> addIoTask(NamedRunnable task) {
        return ioTaskExecutor.addTask(task);
    }

    public <V> Future<V> addIoTask(NamedCallable<V> task) {
        return ioTaskExecutor.addTask(task);
    }

    public Future<?> addDBTask(NamedRunnable task) {
        return dbTaskExecutor.addTask(task);
    }

    public <V> Future<V> addDBTask(NamedCallable<V> task) {
        return dbTaskExecutor.addTask(task);
    }

    /**
     * The listener gets the callable's return value on the main thread; if call throws, the
     * listener is not called and the exception stays in the returned Future.
     */
    public <V> Future<V> addDBTaskForResult(NamedCallable<V> task, OnResultListener<V> listener) {
        return dbTaskExecutor.addTaskForResult(task, listener);
    }

    /**
     * This variant posts the Runnable to the main thread once the task finishes, without passing
     * it the result.
     */
    public <V> Future<V> addDBTaskForResult(NamedCallable<V> task, Runnable listener) {
        return dbTaskExecutor.addTaskForResult(task, listener);
    }

    public <V> Future<V> addIoTaskForResult(NamedCallable<V> task, OnResultListener<V> listener) {
        return ioTaskExecutor.addTaskForResult(task, listener);
    }

    public <V> Future<V> addIoTaskForResult(NamedCallable<V> task, Runnable listener) {
        return ioTaskExecutor.addTaskForResult(task, listener);
    }

    /**
     * shutdown lets queued tasks finish but takes no new ones; the executors are static finals, so
     * every later add call returns null.
     */
    public synchronized void dispose() {
        dbTaskExecutor.stop();
        ioTaskExecutor.stop();
    }

    private TaskQueue() {
    }

    /**
     * The name and warning time travel with the task, and setWarningTime returns this so it can be
     * chained after construction.
     */
    public abstract static class NamedRunnable implements Runnable {
        private final String name;
        private long warningTime = 100;

        public NamedRunnable() {
            this("");
        }

        public NamedRunnable(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public long getWarningTime() {
            return warningTime;
        }

        public NamedRunnable setWarningTime(long warningTime) {
            this.warningTime = warningTime;
            return this;
        }
    }

    public abstract static class NamedCallable<V> implements Callable<V> {
        private final String name;
        private long warningTime = 100;

        public NamedCallable() {
            this("");
        }

        public NamedCallable(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public long getWarningTime() {
            return warningTime;
        }

        public NamedCallable<V> setWarningTime(long warningTime) {
            this.warningTime = warningTime;
            return this;
        }
    }

    private static final class TaskExecutor {
        private final ExecutorService executor;
        private final String threadName;

        private TaskExecutor(String threadName, int nThreads, int priority) {
            this.threadName = threadName;
            // A size of one uses the single-thread executor, which runs tasks strictly in order;
            // any larger size gets a fixed pool of that many threads.
            if (nThreads == 1) {
                executor = Executors.newSingleThreadExecutor(new KakaoThreadFactory(threadName, priority));
            } else {
                executor = Executors.newFixedThreadPool(nThreads, new KakaoThreadFactory(threadName, priority));
            }
        }

        public String getName() {
            return threadName;
        }

        public Future<?> addTask(final NamedRunnable task) {
            // Wraps the runnable in a callable that returns null and forwards its name, so it
            // shares the shutdown check and submit path; the null delegate means afterJob posts
            // nothing.
            return addTaskForResult(new NamedCallable<Void>() {
                @Override
                public String getName() {
                    return task.getName();
                }

                @Override
                public Void call() {
                    task.run();
                    return null;
                }
            }, null);
        }

        public <V> Future<V> addTask(NamedCallable<V> task) {
            return addTaskForResult(task, null);
        }

        /**
         * delegate is typed Object so one method can take an OnResultListener, a Runnable or null;
         * afterJob chooses what to do with it by instanceof.
         */
        private <V> Future<V> addTaskForResult(final NamedCallable<V> callable, final Object delegate) {
            // Once stop has run, this returns null, so callers must check the returned Future for
            // null.
            if (executor.isShutdown() || executor.isTerminated()) {
                Logger.w("executor is Shutdown");
                return null;
            }

            final AtomicReference<Thread> taskThreadRef = new AtomicReference<>();

            return executor.submit(new Callable<V>() {
                @Override
                public V call() throws Exception {
                    taskThreadRef.set(Thread.currentThread());
                    // If call throws, afterJob is skipped and the exception reaches the caller
                    // through the Future's get.
                    final V rtn = callable.call();
                    afterJob(delegate, rtn);
                    return rtn;
                }
            });
        }

        private <V> void afterJob(final Object delegate, final V v) {
            // The listener call is wrapped so an exception from it is logged instead of escaping
            // into the main looper; a plain Runnable delegate is posted without that wrapping.
            if (delegate instanceof OnResultListener) {
                mainHandler.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        try {
                            ((OnResultListener) delegate).onResult(v);
                        } catch (Exception e) {
                            Logger.e(e);
                        }
                    }
                });
            } else if (delegate instanceof Runnable) {
                mainHandler.post((Runnable) delegate);
            }
        }

        /**
         * Running and queued tasks still complete and their listeners are still posted; only new
         * submissions are refused.
         */
        void stop() {
            executor.shutdown();
        }
    }

    private static final class TaskQueueHolder {
        private static final TaskQueue INSTANCE = new TaskQueue();
    }

    public interface OnResultListener<T> {
        void onResult(T result);
    }
}
