/*
 * Provides one lazily created, shared pair of executors whose threads come from a single
 * PosterThreadFactory, so both pools number their threads in one sequence. execute sends work only
 * to the plain pool; the scheduled pool is reached through its field.
 */
package com.cylenia.vpn.utils.executor;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoster {
    public static ThreadPoster instance;

    public final ThreadPoolExecutor executor;
    public final ScheduledThreadPoolExecutor scheduledExecutor;

    public static synchronized ThreadPoster getInstance() {
        if (instance == null) {
            instance = new ThreadPoster();
        }
        return instance;
    }

    public ThreadPoster() {
        PosterThreadFactory threadFactory = new PosterThreadFactory(new PosterExceptionHandler());

        // One less than the core count, never below one: 8 cores give 7, while 1 core gives max(0,
        // 1) = 1.
        final int threadCount = Math.max(Runtime.getRuntime().availableProcessors() - 1, 1);
        // With a SynchronousQueue no task waits in line: each one takes an idle thread or starts a
        // new one, up to Integer.MAX_VALUE, and threads above the core count end after 60 idle
        // seconds.
        this.executor = new ThreadPoolExecutor(threadCount, Integer.MAX_VALUE,
                60, TimeUnit.SECONDS,
                new SynchronousQueue<>(), threadFactory, new RejectedThreadExecutionHandler());

        this.scheduledExecutor = new ScheduledThreadPoolExecutor(Math.max(Runtime.getRuntime().availableProcessors() - 1, 1), threadFactory, new RejectedThreadExecutionHandler());
    }

    public final void execute(Runnable task) {
        executor.execute(task);
    }
}
