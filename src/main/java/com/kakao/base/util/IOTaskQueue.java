/*
 * A lazily built singleton that runs Runnables off the main thread on several serial lanes and
 * posts follow-up work back to the main thread. The root instance and its heavy and bitmap
 * sub-queues each own a HandlerThread whose Handler runs posted tasks one at a time in post order,
 * plus a cached pool for executeBackground. The DB lane is an IOTaskExecutor: a single-thread
 * executor watched by a TimeCheckerThread that waits on each task's Future with a timeout.
 * TaskRunner and the checker both hand follow-up work to the shared static mainHandler. dispose
 * clears the singleton and stop tears down every lane.
 */
package com.kakao.base.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.kakao.base.Disposable;
import com.kakao.base.application.BaseGlobalApplication;
import com.kakao.base.log.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public class IOTaskQueue implements Disposable {
    private static volatile IOTaskQueue instance;
    /**
     * Bound to the main Looper when the class loads. Every delegate and afterJob is posted here,
     * so they run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These three fields are set only on the root instance and stay null in the sub-queues, which
     * is why stop checks each one for null.
     */
    private IOTaskQueue heavyTaskQueue;
    private IOTaskExecutor dbTaskExecutor;
    private IOTaskQueue bitmapTaskQueue;
    private ExecutorService commonBackgroundExecutor;
    private HandlerThread handlerThread;
    private Handler handler;
    private String threadName;

    private IOTaskQueue(String threadName) {
        // Every IOTaskQueue builds its own pool, sub-queues included, so the singleton holds three
        // such pools.
        commonBackgroundExecutor = ThrowableExecutors.newCachedThreadPool(new KakaoThreadFactory("common_background"));
        this.threadName = threadName;
        handlerThread = new HandlerThread(threadName);
        // The thread has to be started first; getLooper supplies a Looper only for a started
        // thread, and the Handler needs it.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static IOTaskQueue getInstance() {
        // The unlocked check keeps later calls lock-free. The second check inside the lock stops
        // two racing threads from both building a queue.
        if (instance == null) {
            synchronized (IOTaskQueue.class) {
                if (instance == null) {
                    // publish only after the sub-queues are set up
                    IOTaskQueue queue = new IOTaskQueue("TaskQueue");
                    queue.heavyTaskQueue = new IOTaskQueue("HeavyTaskQueue");
                    queue.dbTaskExecutor = new IOTaskExecutor("dbTaskQueue");
                    queue.bitmapTaskQueue = new IOTaskQueue("bitmapTaskQueue");
                    instance = queue;
                    // Registration lets the application dispose the whole queue. Disposing also
                    // clears instance, so a later getInstance builds a new one.
                    BaseGlobalApplication.getGlobalApplicationContext().addDisposableResource(instance);
                }
            }
        }

        return instance;
    }

    /**
     * 비트맵 처리를 위한 Task queue에 Task를 추가한다.
     *
     * @param task     작업
     * @param delegate 작업 완료 후 처리
     * @return TaskRunner
     */
    public TaskRunner addBitmapTaskForResult(Runnable task, Runnable delegate) {
        // Keep the returned TaskRunner: removeBitmapTask can cancel only that exact object, not
        // the task wrapped inside it.
        return bitmapTaskQueue.addTaskForResult(task, delegate);
    }

    public void addDBTask(Runnable task) {
        dbTaskExecutor.addTask(task);
    }

    public void addDBTaskForResult(Runnable task, Runnable delegate) {
        // Nothing is returned here. The delegate runs on the main thread only if the task finishes
        // within the DB timeout without throwing.
        dbTaskExecutor.addTaskForResult(task, delegate);
    }

    /**
     * 무거운 I/O 또는 네트워트 작업을 관리하기 위한 Task Queue에 Task를 추가한다.
     *
     * @param task 작업
     */
    public void addHeavyTask(Runnable task) {
        heavyTaskQueue.addTask(task);
    }

    /**
     * 무거운 I/O 또는 네트워크 작업을 관리하기 위한 Task Queue에 Task를 추가한다.
     *
     * @param task     작업
     * @param delegate 작업 완료 후 처리
     * @return TaskRunner
     */
    public TaskRunner addHeavyTaskForResult(Runnable task, Runnable delegate) {
        return heavyTaskQueue.addTaskForResult(task, delegate);
    }

    /**
     * Task Queue에 작업을 추가한다.
     *
     * @param task 작업
     */
    public void addTask(Runnable task) {
        // Tasks posted here run one at a time on the TaskQueue thread in post order, never
        // alongside each other.
        handler.post(task);
    }

    /**
     * Task Queue에 Task를 추가한다.
     *
     * @param task     작업
     * @param delegate 작업 완료 후 처리
     * @return TaskRunner
     */
    public TaskRunner addTaskForResult(Runnable task, Runnable delegate) {
        TaskRunner ret = new TaskRunner(task, delegate);
        // The delegate is posted to the main thread only after the task returns on this worker. If
        // the task throws, the delegate is never posted.
        handler.post(ret);
        return ret;
    }

    /**
     * 메인 UI 스레드에서 Task를 실행한다.
     *
     * @param task 작업
     */
    public void addTaskForUIThread(Runnable task) {
        mainHandler.post(task);
    }

    @Override
    public void dispose() {
        // Clearing first means getInstance after this point builds a new queue instead of
        // returning the one being stopped.
        instance = null;
        stop();
    }

    /**
     * 백그라운드에서 Callable을 실행하고 결과를 Future로 반환한다.
     *
     * @param callable 작업
     * @return Future
     */
    public <V> Future<V> executeBackground(Callable<V> callable) {
        return commonBackgroundExecutor.submit(callable);
    }

    /**
     * 백그라운드에서 Task를 실행한다.
     * 백그라운드 스레드의 이름은 common_background이며, 기본 스레드풀을 사용한다.
     *
     * @param job 작업
     */
    public void executeBackground(Runnable job) {
        // The Future is dropped, so the caller cannot wait for the job or see its outcome.
        commonBackgroundExecutor.submit(job);
    }

    /**
     * Task 처리를 할 수 있는 Thread를 반환한다.
     *
     * @return Thread
     */
    public HandlerThread getHandlerThread() {
        return handlerThread;
    }


    /**
     * Bitmap Task Queue에서 Task를 삭제한다.
     *
     * @param task
     */
    public void removeBitmapTask(Runnable task) {
        bitmapTaskQueue.removeTask(task);
    }


    public void removeDBTask(Runnable task) {
        // Always throws; DB tasks cannot be removed through this class.
        throw new UnsupportedOperationException("RemoveDBTask is unsupported.");
    }

    /**
     * Heavy Task Queue에서 Task를 삭제한다.
     *
     * @param task
     */
    public void removeHeavyTask(Runnable task) {
        heavyTaskQueue.removeTask(task);
    }

    public void removeTask(Runnable task) {
        // removeCallbacks matches by object identity and drops only posts that have not started; a
        // task already running keeps going.
        handler.removeCallbacks(task);
    }

    /**
     * Task Queue를 제거한다.
     */
    public void stop() {
        // Sub-queues are stopped first. On a sub-queue these fields are null, and the checks skip
        // them.
        if (heavyTaskQueue != null) {
            heavyTaskQueue.stop();
        }
        if (dbTaskExecutor != null) {
            dbTaskExecutor.stop();
        }
        if (bitmapTaskQueue != null) {
            bitmapTaskQueue.stop();
        }
        // quit discards messages still waiting in the Looper. shutdown lets jobs already submitted
        // finish but rejects new ones.
        handlerThread.quit();
        commonBackgroundExecutor.shutdown();
    }

    public static class TaskRunner implements Runnable {
        private Runnable task;
        private Runnable delegate;

        public TaskRunner() {
            this.delegate = null;
        }

        public TaskRunner(Runnable task, Runnable delegate) {
            this.task = task;
            this.delegate = delegate;
        }

        public Runnable getDelegate() {
            return delegate;
        }

        public Runnable getTask() {
            return task;
        }

        @Override
        public void run() {
            // Either field may be null, since the no-arg constructor sets no task. A null task
            // goes straight to posting the delegate.
            if (task != null) {
                task.run();
            }
            if (delegate != null) {
                mainHandler.post(delegate);
            }
        }

        public void setDelegate(Runnable delegate) {
            this.delegate = delegate;
        }

        public void setTask(Runnable task) {
            this.task = task;
        }
    }

    private static class IOTaskExecutor {
        /**
         * 1000 * 60 gives 60,000 ms, one minute: the longest the checker waits on one DB task.
         */
        private static final int DB_IO_TIMEOUT = 1000 * 60;
        private ExecutorService executor;
        private String threadName;
        private TimeCheckerThread timeCheckerThread;
        private BlockingQueue<ThrowableExecutors.Task> queue = new LinkedBlockingQueue<>();

        public void addTask(Runnable task) {
            addTaskForResult(task, null);
        }

        public void addTaskForResult(final Runnable task, Runnable afterJob) {
            // The worker stores its own thread here when the call begins, and the reference
            // travels with the Task record to the checker.
            final AtomicReference<Thread> taskThreadRef = new AtomicReference<>();
            Future<Runnable> future = executor.submit(new Callable<Runnable>() {
                @Override
                public Runnable call() {
                    taskThreadRef.set(Thread.currentThread());
                    task.run();
                    return task;
                }
            });
            // The queue keeps submission order and the executor has one thread, so the checker
            // waits on tasks in the order they run. afterJob may be null.
            queue.offer(
                new ThrowableExecutors.Task(future, System.currentTimeMillis(), DB_IO_TIMEOUT, taskThreadRef,
                    afterJob));
        }

        public void stop() {
            // The interrupt ends the checker's wait in take or get, while shutdown still lets DB
            // tasks already queued run.
            timeCheckerThread.interrupt();
            executor.shutdown();
            executor = null;
        }

        private IOTaskExecutor(String threadName) {
            executor = ThrowableExecutors.newSingleThreadExecutor(new KakaoThreadFactory(threadName));
            this.threadName = threadName;
            this.timeCheckerThread = new TimeCheckerThread(this.threadName + "TimeCheckerThread", queue);
            timeCheckerThread.start();
        }
    }

    private static class TimeCheckerThread extends Thread {
        private BlockingQueue<ThrowableExecutors.Task> queue;

        TimeCheckerThread(String threadName, BlockingQueue<ThrowableExecutors.Task> queue) {
            super(threadName);
            this.queue = queue;
        }

        @Override
        public void run() {
            // One task at a time: take blocks until a DB task is queued, then get blocks until it
            // completes or its timeout passes. The timeout counts from when the checker reaches
            // the task, not from submission.
            while (!Thread.currentThread().isInterrupted()) {
                ThrowableExecutors.Task currentTask = null;
                try {
                    currentTask = queue.take();
                    currentTask.getFuture().get(currentTask.getTimeout(), TimeUnit.MILLISECONDS);

                    if (currentTask.getAfterJob() != null) {
                        mainHandler.post(currentTask.getAfterJob());
                    }
                } catch (InterruptedException e) {
                    // An interrupt, as sent by IOTaskExecutor.stop, ends the loop.
                    break;
                } catch (ExecutionException e) {
                    // A task that threw is logged and its afterJob is skipped, and the loop moves
                    // on to the next task.
                    Logger.e(e);
                } catch (TimeoutException e) {
                    // Thrown out of run, this ends the loop and the checker thread with it. The
                    // error carries the stack trace kept for the timed-out task.
                    throw new ThrowableExecutors.TaskTimeoutError(currentTask.getOriginThreadStackTrace());
                }
            }
        }
    }
}
