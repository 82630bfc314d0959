package com.cylenia.vpn;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part: Android's runtime always has a default uncaught-exception handler, to which Crashlytics hands an
 * error on after recording it; with none, as in a plain JVM, Crashlytics exits the JVM. This one prints the error.
 */
public class HostExceptionHandler extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
    }
}
