package com.cylenia.vpn.fragment;

import android.view.View;

import java.util.function.Consumer;

/**
 * A DebouncedListener click handler of the settings screen: kind 0 opens support, kind 1 the
 * billing dialog. It runs SettingsConsumer of the same kind.
 */
public final class SettingsActionListener implements Consumer<View> {

    public final SettingsConsumer consumer;

    public SettingsActionListener(Settings settings, int kind) {
        this.consumer = new SettingsConsumer(settings, kind);
    }

    @Override
    public final void accept(View view) {
        consumer.accept(view);
    }
}
