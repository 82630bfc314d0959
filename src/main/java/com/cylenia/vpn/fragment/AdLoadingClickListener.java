package com.cylenia.vpn.fragment;

import android.view.View;

import com.cylenia.vpn.utils.React;

/**
 * Clicks of the ad-loading dialog. Kind 0 is its full-screen root: the click is taken so it does
 * not reach the screen behind, and nothing else happens. Kind 1 is the cancel button: the dialog
 * closes the way AdLoadingAction 2 closes it, and its onDestroy goes on with the connection.
 */
public final class AdLoadingClickListener implements View.OnClickListener {

    public final AdLoadingFragment fragment;
    public final int kind;

    public AdLoadingClickListener(AdLoadingFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                React.subscribeAction(new AdLoadingAction(fragment, 2));
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
