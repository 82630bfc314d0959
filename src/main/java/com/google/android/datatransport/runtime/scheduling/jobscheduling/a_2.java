package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.cylenia.vpn.utils.GoogleIntegrityUtil;

/**
 * The app's own runnable (the decompiler left it under this package name): hands a failed
 * integrity token request to the owner's listener, with the error's name (for example
 * "NETWORK_ERROR") and the message to show, which may be blank (IntegrityResultListener).
 */
public final class a_2 implements Runnable {
    public final GoogleIntegrityUtil owner;
    public final int errorCode;
    public final String errorName;
    public final String message;

    public a_2(GoogleIntegrityUtil owner, int errorCode, String errorName, String message) {
        this.owner = owner;
        this.errorCode = errorCode;
        this.errorName = errorName;
        this.message = message;
    }

    @Override
    public void run() {
        // IntegrityCheckListener.onTokenReceived is the error path (see ApiComms' listener)
        owner.listener.onTokenReceived(errorName, message);
    }
}
