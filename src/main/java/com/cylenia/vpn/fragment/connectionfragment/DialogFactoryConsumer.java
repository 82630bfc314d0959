/*
 * Consumer that opens the billing dialog through the fragment's DialogFactory each time it is
 * called, whatever value it receives; andThen keeps the standard java.util.function sequencing.
 */
package com.cylenia.vpn.fragment.connectionfragment;


import java.util.function.Consumer;

public final class DialogFactoryConsumer implements Consumer {
    public final ConnectionFragment fragment;

    public DialogFactoryConsumer(ConnectionFragment connectionFragment) {
        this.fragment = connectionFragment;
    }

    @Override
    public final void accept(Object obj) {
        String tag = ConnectionFragment.logTag;
        fragment.getDialogFactory().showBillingDialog();
    }

    public final Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
