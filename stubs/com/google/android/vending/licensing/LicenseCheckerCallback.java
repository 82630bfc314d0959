/*
 * Stand-in for the Play licensing library LVL (com.google.android.vending.licensing): the answer
 * of a licence check. The names are the ones the app's callback implements.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    /** allow: the app is licensed. The stand-in never calls it. */
    void a(int reason);

    /** dontAllow: the app is not licensed, or the check has to be retried. */
    void b(int reason);

    /** applicationError: the check could not be made because of how it was called. */
    void c(int errorCode);
}
