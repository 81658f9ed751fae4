/*
 * Creates the threads for executors: each gets a numbered name, the creator's thread group and
 * optionally a fixed priority. By default, each also gets a handler that logs what a task throws.
 */
package com.kakao.base.util;

import com.kakao.base.log.Logger;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names threads prefix-1, prefix-2, ..., keeps them non-daemon, and logs what escapes a task.
 */
public class KakaoThreadFactory implements ThreadFactory {
    /**
     * Atomic and starting at 1, so threads made at the same time from different threads still get
     * distinct numbers.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;
    private final int priority;
    private final boolean catchUncaughtException;

    public KakaoThreadFactory(String namePrefix) {
        this(namePrefix, true);
    }

    public KakaoThreadFactory(String namePrefix, int priority) {
        this(namePrefix, priority, true);
    }

    public KakaoThreadFactory(String namePrefix, boolean catchUncaughtException) {
        // A priority of 0 is the "not set" value: newThread then leaves the priority the thread
        // inherits.
        this(namePrefix, 0, catchUncaughtException);
    }

    public KakaoThreadFactory(String namePrefix, int priority, boolean catchUncaughtException) {
        SecurityManager s = System.getSecurityManager();
        this.group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.namePrefix = namePrefix + "-";
        this.priority = priority;
        this.catchUncaughtException = catchUncaughtException;
    }

    @Override
    public Thread newThread(Runnable r) {
        // A stack size of 0 lets the platform choose its default size.
        Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
        // A new thread inherits daemon status from the thread that creates it, so that status is
        // cleared here.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }

        if (this.priority != 0) {
            t.setPriority(this.priority);
        }

        if (this.catchUncaughtException) {
            t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    // The exception is logged at WARN with the thread's name; the thread still
                    // ends afterwards.
                    Logger.w(String.format("Thread:%s, Desc:%s", t.getName(), e.getMessage()), e);
                }
            });
        }

        return t;
    }
}
