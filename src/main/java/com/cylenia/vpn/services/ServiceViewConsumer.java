package com.cylenia.vpn.services;

import android.view.View;

import java.util.function.Consumer;

/**
 * Kind 11 gives the accepted View the focus, so a TV remote starts on it.
 */
public final class ServiceViewConsumer implements Consumer {

    public final int kind;

    public ServiceViewConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 11:
                ((View) obj).requestFocus();
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
