package org.apache.commons.io.input;

import com.cylenia.vpn.utils.logs.AppLogger;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The app's own merged consumer (the decompiler left it under this package name).
 * 5: an error of the service notices load is logged (ServiceNoticesFragment).
 */
public final class b implements Consumer {
    public final int kind;

    public b(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 5:
                AppLogger.logException((Throwable) o);
                return;
            default:
                throw new IllegalStateException("not written yet");
        }
    }
}
