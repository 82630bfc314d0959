/*
 * Creates threads named poster_thread_0, poster_thread_1 and so on; when a handler was given, it
 * is passed to an a_2 built from the new thread and 11.
 */
package com.cylenia.vpn.utils.executor;

import androidx.core.location.a_2;

import java.util.Optional;

import java.util.concurrent.ThreadFactory;

public class PosterThreadFactory implements ThreadFactory {

    public final Thread.UncaughtExceptionHandler exceptionHandler;
    public int threadCount = 0;

    public PosterThreadFactory(PosterExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread t = new Thread(runnable);
        // The lock makes reading and incrementing the counter one step, so threads created at once
        // never share a number.
        synchronized (this) {
            t.setName("poster_thread_" + threadCount);
            threadCount++;
        }
        Optional.ofNullable(this.exceptionHandler).ifPresent(new a_2(t, 11));
        return t;
    }
}
