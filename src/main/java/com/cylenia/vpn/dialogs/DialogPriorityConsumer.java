/*
 * Keeps at most one fragment at a given priority and dismisses the rest, when fed fragments one by
 * one from a stream. It reads each fragment's "arg_dialog_priority" argument and compares it with
 * the maximum. For example, with priorities 2, 5 and 5 and a maximum of 5, the first is dismissed,
 * the second is kept, and the third is dismissed.
 */
package com.cylenia.vpn.dialogs;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cylenia.vpn.utils.logs.AppLogger;


import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public final class DialogPriorityConsumer implements Consumer {

    public final Integer maxPriority;
    /**
     * One flag is shared by all accept calls of a pass. It turns true when the first fragment at
     * maxPriority is kept.
     */
    public final AtomicBoolean priority;

    public DialogPriorityConsumer(Integer num, AtomicBoolean atomicBoolean) {
        this.maxPriority = num;
        this.priority = atomicBoolean;
    }

    public final void accept(Object obj) {
        Fragment fragment = (Fragment) obj;
        // getArguments() must be non-null or this throws NullPointerException. A missing key reads
        // as 0.
        int dialogPriority = fragment.getArguments().getInt("arg_dialog_priority");
        AppLogger.logDebug("Dialog priority found: " + dialogPriority);
        // The first dialog with the highest priority is kept, all others are dismissed
        if (dialogPriority != this.maxPriority.intValue() || this.priority.get()) {
            // A fragment that is not a DialogFragment is left alone even when it does not win.
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        } else {
            this.priority.set(true);
        }
    }

    @Override
    public final Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
