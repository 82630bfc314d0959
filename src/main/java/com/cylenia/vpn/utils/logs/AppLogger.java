/*
 * logToCrashlytics prefixes a message with a file and method name read from the current stack,
 * then writes it to Logger.log and to the Crashlytics log; logAppError and logException both pass
 * through it. logException also flattens a throwable into its class, message and one line per
 * stack frame, then records the throwable itself in Crashlytics.
 */
package com.cylenia.vpn.utils.logs;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cylenia.vpn.utils.exceptions.api.ApiActionException;

import rnt.mivaren.Logger;

public class AppLogger {
    public static void logDebug(String text) {
        String tag = "class";
        String methodName = "method";

        // Calling frame's file and method name prefix the message
        try {
            // Index 3 is fixed, so the frame it names depends on how many calls lie between the
            // original caller and this method; a short trace or a null file name throws and leaves
            // the defaults "class" and "method".
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            tag = stackTraceElements[3].getFileName().replace(".java", "");
            methodName = stackTraceElements[3].getMethodName();
        } catch (Exception e) {
        }

        String.format("DEBUG. %s#%s: %s", tag, methodName, text);
    }

    public static void logToCrashlytics(String text) {
        String tag = "class";
        String methodName = "method";

        // Calling frame's file and method name prefix the message
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            tag = stackTraceElements[3].getFileName().replace(".java", "");
            methodName = stackTraceElements[3].getMethodName();
        } catch (Exception e) {
        }

        text = String.format("%s#%s: %s", tag, methodName, text);
        // The same prefixed text goes to Logger.log with 0 as the first argument, then to the
        // Crashlytics log.
        Logger.log(0, text);

        FirebaseCrashlytics.getInstance().log(text);
    }

    public static void logAppError(String errText) {
        AppLogger.logToCrashlytics("App error: " + errText);
    }

    public static void logException(Throwable exception) {
        String exceptionClass = exception.getClass().getName();
        String errorMessage = exception.getMessage();

        // An ApiActionException adds its code, so message "failed" with errorCode 404 becomes
        // "failed( 404)".
        if (exception instanceof ApiActionException) {
            errorMessage = errorMessage + "( " + ((ApiActionException) exception).errorCode + ")";
        }

        String stackTrace = "";

        // Each frame is written on its own line through StackTraceElement.toString(), and the
        // joined block follows "class:message" on the next line.
        if (exception.getStackTrace() != null) {
            StringBuilder stackTraceBuilder = new StringBuilder();

            for (int i = 0; i < exception.getStackTrace().length; i++) {
                stackTraceBuilder.append(exception.getStackTrace()[i].toString());
                stackTraceBuilder.append("\n");
            }

            stackTrace = stackTraceBuilder.toString();
        }

        AppLogger.logToCrashlytics(String.format("%s:%s\n%s", exceptionClass, errorMessage, stackTrace));
        // After the text log, the throwable is also printed to standard error and recorded in
        // Crashlytics as a non-fatal exception.
        exception.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(exception);
    }
}
