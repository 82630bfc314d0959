/*
 * Handles tasks an executor refuses by logging the task and the executor's string form; since
 * nothing is thrown, the task is dropped.
 */
package com.cylenia.vpn.utils.executor;

import com.cylenia.vpn.utils.logs.AppLogger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class RejectedThreadExecutionHandler implements RejectedExecutionHandler {
    @Override
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        AppLogger.logToCrashlytics("Rejected execution " + runnable + " " + threadPoolExecutor);
    }
}
