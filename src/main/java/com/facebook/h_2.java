package com.facebook;

import com.cylenia.vpn.database.items.ServiceNotice;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The app's own merged callable (the decompiler left it under this package name).
 * 6: the service notices to list (ServiceNoticesFragment). No table, preference or reply of this
 * version holds notices, so the list is empty.
 */
public final class h_2 implements Callable {
    public final int kind;

    public h_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 6:
                return new ArrayList<ServiceNotice>();
            default:
                throw new IllegalStateException("not written yet");
        }
    }
}
