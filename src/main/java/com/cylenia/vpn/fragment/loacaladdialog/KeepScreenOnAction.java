package com.cylenia.vpn.fragment.loacaladdialog;

import io.reactivex.rxjava3.functions.Action;

/**
 * Adds the flag when keepOn is true and clears it when false. the dialog and its window must be
 * non-null when this runs.
 */
public final class KeepScreenOnAction implements Action {

    public final LocalAdDialogFragment fragment;
    public final boolean keepOn;

    public KeepScreenOnAction(LocalAdDialogFragment fragment, boolean keepOn) {
        this.fragment = fragment;
        this.keepOn = keepOn;
    }

    @Override
    public final void run() {
        // 128 is the keep-screen-on window flag
        if (keepOn) {
            fragment.getDialog().getWindow().addFlags(128);
        } else {
            fragment.getDialog().getWindow().clearFlags(128);
        }
    }
}
