package com.facebook;

import com.cylenia.vpn.AppClass;

import java.util.concurrent.Callable;

/**
 * The app's own merged callable (the decompiler left it under this package name).
 * 1: the stored connection status records still to be reported (WorkerStepHandler).
 */
public final class e implements Callable {
    public final int kind;

    public e(int kind) {
        this.kind = kind;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 1:
                return AppClass.getDatabase().dataDao().getConnectionStatuses();
            default:
                throw new IllegalStateException("not written yet");
        }
    }
}
