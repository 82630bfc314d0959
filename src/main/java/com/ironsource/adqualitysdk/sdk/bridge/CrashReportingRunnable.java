/*
 * Base Runnable that runs a subclass's execute and turns any Throwable it throws into log reports,
 * so the failure never reaches the thread running it. On failure, run passes the error to
 * reportError, which logs through Logger2 and SdkLogger, naming the concrete subclass. An error
 * thrown while reporting is swallowed too. Subclasses put their work in execute and may override
 * reportError.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class CrashReportingRunnable implements Runnable
{
    private static long key;
    private static int seed;
    private static int index;
    
    static {
        CrashReportingRunnable.key = -8461367493124088757L;
        CrashReportingRunnable.seed = 1;
        CrashReportingRunnable.index = 0;
    }
    
    /**
     * May throw any exception; run catches it, including Errors, since it catches Throwable.
     */
    public abstract void execute() throws Exception;
    
    /**
     * CharKeys.expand produces an array whose first four chars serve as a repeating key. Each
     * later char is XORed with one of those four and with its offset times key, and the four key
     * chars are left out of the result.
     */
    private static String decryptString(final String s, final int n) {
        char[] value = null;
        if (s != null) {
            value = s.toCharArray();
        }
        synchronized (CharKeys.lock) {
            final char[] expanded = CharKeys.expand(CrashReportingRunnable.key, value, n);
            CharKeys.position = 4;
            while (CharKeys.position < expanded.length) {
                CharKeys.offset = CharKeys.position - 4;
                expanded[CharKeys.position] ^= (char)((int)expanded[CharKeys.position % 4] ^ (CharKeys.offset * CrashReportingRunnable.key));
                ++CharKeys.position;
            }
            return new String(expanded, 4, expanded.length - 4);
        }
    }
    
    @Override
    public final void run() {
        final int step = CrashReportingRunnable.seed + 119;
        CrashReportingRunnable.index = step % 128;
        try {
            if (step % 2 != 0) {
                this.execute();
                throw null;
            }
            this.execute();
        }
        catch (Throwable t) {
            try {
                // This inner catch ensures that a subclass overriding reportError cannot make run
                // throw.
                this.reportError(t);
            }
            catch (Throwable t2) {
                // failures while reporting are ignored
            }
            return;
        }
        final int next = CrashReportingRunnable.seed + 117;
        CrashReportingRunnable.index = next % 128;
        if (next % 2 != 0) {
            final int unused = 94 / 0;
        }
    }
    
    /**
     * Using getClass().getName() means the logs name the concrete subclass that failed rather than
     * this base class. The Throwable is passed to both Logger2.error and SdkLogger.warn, so both
     * keep the stack trace.
     */
    public void reportError(final Throwable t) {
        final String intern = decryptString("", (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1).intern();
        final StringBuilder sb = new StringBuilder();
        sb.append(decryptString("", 1 - View.MeasureSpec.getMode(0)).intern());
        sb.append(this.getClass().getName());
        final String string = sb.toString();
        final StringBuilder sb2 = new StringBuilder();
        sb2.append(decryptString("", KeyEvent.normalizeMetaState(0) + 1).intern());
        sb2.append(this.getClass().getName());
        sb2.append(decryptString("", -TextUtils.indexOf("", '0')).intern());
        Logger2.error(intern, string, sb2.toString(), t);
        SdkLogger.log(decryptString("", -TextUtils.lastIndexOf("", '0', 0)).intern(), new StringBuilder().append(decryptString("", 1 - Color.green(0)).intern()).append(this.getClass().getName()).toString());
        SdkLogger.warn(decryptString("", 1 - TextUtils.getTrimmedLength("")).intern(), decryptString("", 1 - Color.red(0)).intern(), t);
        final int step = CrashReportingRunnable.seed + 63;
        CrashReportingRunnable.index = step % 128;
    }
}
