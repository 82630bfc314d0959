/*
 * Handles uncaught exceptions on pool threads by printing the stack trace and passing the
 * throwable to AppLogger.logException.
 */
package com.cylenia.vpn.utils.executor;

import com.cylenia.vpn.utils.logs.AppLogger;

public class PosterExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace();
        AppLogger.logException(throwable);
    }
}
