/*
 * Stand-in for the Play licensing library LVL (com.google.android.vending.licensing): checks the
 * app's licence with the Play licensing service. That service cannot be reached here, so every
 * check is refused: the policy records the "retry" answer and the callback's dontAllow is called
 * on the main thread. A check never allows.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LicenseChecker {
    private static final String TAG = "LicenseChecker";

    private final Context context;
    private final ServerManagedPolicy policy;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, ServerManagedPolicy policy) {
        this.context = context;
        this.policy = policy;
    }

    /**
     * checkAccess: asks whether the app is licensed. The licensing service is not there, so the
     * answer is always dontAllow with ServerManagedPolicy.RETRY.
     */
    public synchronized void b(LicenseCheckerCallback callback) {
        Log.w(TAG, "Play licensing service not available for " + context.getPackageName() + "; access refused");
        policy.processServerResponse(ServerManagedPolicy.RETRY);
        mainHandler.post(() -> callback.b(ServerManagedPolicy.RETRY));
    }
}
