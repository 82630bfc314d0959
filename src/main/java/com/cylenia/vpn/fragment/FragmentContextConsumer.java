package com.cylenia.vpn.fragment;

import android.content.Context;

import java.util.function.Consumer;

/**
 * Kind 0: the owner is an InitFragment pausing; its app-info receiver, registered in onResume,
 * is unregistered from the accepted Context.
 */
public final class FragmentContextConsumer implements Consumer {

    public final Object owner;
    public final int kind;

    public FragmentContextConsumer(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                try {
                    ((Context) obj).unregisterReceiver(((InitFragment) this.owner).appInfoReceiver);
                } catch (IllegalArgumentException e) {
                    // Not registered: onResume did not get as far as registering it.
                }
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
