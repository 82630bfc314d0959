/*
 * Runs a click callback at most once per interval, dropping any click that arrives before a stored
 * deadline; the interval is never below 1000 ms.
 */
package com.cylenia.vpn.utils.debounce;

import android.view.View;

import com.cylenia.vpn.dialogs.ViewClickConsumer;

import java.util.Optional;

import java.util.function.Consumer;

public class DebouncedListener implements View.OnClickListener {
    public final long intervalMillis;
    public final Consumer<View> listener;

    public long lastClickTime = 0L;

    public DebouncedListener(Consumer<View> listener) {
        this.listener = listener;
        this.intervalMillis = 1000;
    }

    public DebouncedListener(Consumer<View> listener, long intervalMillis) {
        this.listener = listener;
        // A shorter request is raised to the floor, so asking for 300 gives 1000.
        this.intervalMillis = Math.max(intervalMillis, 1000);
    }

    @Override
    public final synchronized void onClick(View v) {
        // lastClickTime holds the next allowed time, not the last click: a click at 5000 with 1000
        // ms sets 6000, so a click at 5500 is dropped and one at 6000 passes.
        if (lastClickTime > System.currentTimeMillis()) {
            return;
        }
        lastClickTime = System.currentTimeMillis() + intervalMillis;

        // When a listener is present it goes to a ViewClickConsumer built from the clicked view
        // and 3.
        Optional.ofNullable(this.listener).ifPresent(new ViewClickConsumer(v, 3));
    }
}
