package com.jalralin.baseutils.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared executors: one for short background jobs, one that runs downloads one after another.
 */
public final class ThreadExecutors {

    public static final Executor backgroundExecutor = Executors.newCachedThreadPool(factory("background"));
    public static final Executor downloadExecutor = Executors.newSingleThreadExecutor(factory("download"));

    private ThreadExecutors() {
    }

    /** Daemon threads, so that pending work never keeps the process alive. */
    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
