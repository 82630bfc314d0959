/*
 * Handles uncaught exceptions by showing a generic toast, then passing the throwable to
 * AppLogger.logException.
 */
package com.cylenia.vpn.utils.exceptions;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.logs.AppLogger;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        AppClass.showToast("Oops! Something went wrong.");
        AppLogger.logException(throwable);
    }
}
