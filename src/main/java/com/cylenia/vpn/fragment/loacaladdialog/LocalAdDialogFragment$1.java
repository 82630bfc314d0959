/*
 * Listener that turns LocalAdView events into dialog actions. A started ad dismisses the dialog if
 * one exists, and a completed ad queues action 2. A click queues billing for one specific link, or
 * opening clickUrl otherwise, each as a LocalAdAction.
 */
package com.cylenia.vpn.fragment.loacaladdialog;

import android.app.Dialog;

import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.views.localadview.LocalAdView;

class LocalAdDialogFragment$1 implements LocalAdView.LocalAdEventListener {
    public final LocalAdDialogFragment fragment;

    public LocalAdDialogFragment$1(LocalAdDialogFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public final void onAdStarted() {
        // dismiss dialog
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onAdCompleted() {
        React.subscribeAction(new LocalAdAction(this, 2));
    }

    @Override
    public final void onAdClicked() {
        if (fragment.clickUrl.equals("app://vpn-service.example/subscribe")) {
            // show subscription screen
            React.subscribeAction(new LocalAdAction(this, 0));
            return;
        }
        // With an empty clickUrl, whether from the default or no ad yet, a click does nothing.
        if (!fragment.clickUrl.isEmpty()) {
            // open url
            React.subscribeAction(new LocalAdAction(this, 1));
        }
    }
}
