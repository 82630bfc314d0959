/*
 * Prefixes a message with the calling file and method, read from the current thread's stack, then
 * sends it to the Logger library and to Crashlytics. logAppError and logException build their own
 * text and route it through logError; logException also reports the throwable itself to
 * Crashlytics and prints its trace.
 */
package com.cylenia.vpn.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import rnt.mivaren.Logger;

public class AppLogger {

    public static void logDebug(String message) {
        String fileName = "class";
        String methodName = "method";
        try {
            fileName = Thread.currentThread().getStackTrace()[3].getFileName().replace(".java","");
            methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
        } catch (Exception ignored) {}
        message = String.format("DEBUG. %s#%s: %s", fileName, methodName, message);
    }

    /**
     * Log any error to the logging library and to Crashlytics.
     * @param message Text message
     */
    public static void logError(String message) {
        String fileName = "class";
        String methodName = "method";
        // Frame 3 is read as the caller; a short stack or a null file name throws here, and the
        // catch keeps the placeholder names.
        try {
            fileName = Thread.currentThread().getStackTrace()[3].getFileName()
                    .replace(".java", "");
            methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
        } catch (Exception ignored) {
        }
        message = String.format("%s#%s: %s", fileName, methodName, message);
        Logger.c(message);
        // Log to Crashlytics
        FirebaseCrashlytics.a().a.c(message);
    }

    public static void logAppError(String message) {
        AppLogger.logError("App error: " + message);
    }

    public static void logException(Throwable e) {
        String error = e.getMessage();
        String stackTrace = "";
        if (e.getStackTrace() != null) {
            StringBuilder b = new StringBuilder();
            // Each frame goes on its own line after the message; a null message prints as "null".
            for (int i = 0; i < e.getStackTrace().length; i++) {
                b.append(e.getStackTrace()[i].toString()).append("\n");
            }
            stackTrace = b.toString();
        }
        AppLogger.logError(String.format("%s\n%s", error, stackTrace));

        e.printStackTrace();
        // Log to Crashlytics
        FirebaseCrashlytics.a().b(e);
    }
}
