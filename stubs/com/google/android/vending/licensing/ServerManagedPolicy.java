/*
 * Stand-in for the Play licensing library LVL (com.google.android.vending.licensing): the policy
 * that remembers the licensing service's last answer (kept obfuscated in preferences). The field
 * names are the ones the app's callers use.
 */
package com.google.android.vending.licensing;

public class ServerManagedPolicy {
    /** Answer meaning the service could not give a verdict; the check should be retried. */
    static final int RETRY = 291;

    /** Last answer from the service (RETRY until one came). */
    public int f = RETRY;
    /** Time of the last answer, in ms since the epoch. */
    public long e;
    /** Until when a licensed answer stays valid (ms since the epoch). */
    public long a;
    /** Until when RETRY answers are tolerated (ms since the epoch). */
    public long b;
    /** How many RETRY answers in a row are tolerated. */
    public long c;
    /** RETRY answers in a row so far. */
    public long d;
    /** Where the values above are kept. */
    public PreferenceObfuscator g;

    /**
     * Records an answer of the licensing service and stores it.
     */
    void processServerResponse(int response) {
        e = System.currentTimeMillis();
        d = response == RETRY ? d + 1 : 0;
        f = response;
        if (g != null) {
            g.b("lastResponse", Integer.toString(f));
            g.b("retryCount", Long.toString(d));
            g.commit();
        }
    }
}
