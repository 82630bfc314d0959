package com.cylenia.vpn;

import java.util.function.Consumer;

/**
 * Kind 24 takes a MainActivity and shows what it kept back while the start screens ran: the
 * "connection queued" message and the VIP subscription dialog. Each shows only while the activity
 * is active and its time is set.
 */
public final class IndexedConsumer implements Consumer {

    public final int kind;

    public IndexedConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 24: {
                MainActivity activity = (MainActivity) obj;
                activity.l();
                activity.m();
                return;
            }
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
