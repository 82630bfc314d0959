/*
 * Deferred action for the local ad dialog, run through React.subscribeAction. actionId chooses the
 * effect on the fragment reached via the listener: 0 shows the billing dialog, and 1 opens the
 * ad's clickUrl. Any other id broadcasts ad_module_event with code 27; the listener uses 2 when an
 * ad completes.
 */
package com.cylenia.vpn.fragment.loacaladdialog;

import android.content.Intent;

import com.cylenia.vpn.utils.Statics;

import io.reactivex.rxjava3.functions.Action;

public final class LocalAdAction implements Action {
    public final int actionId;
    public final LocalAdDialogFragment$1 listener;

    public LocalAdAction(LocalAdDialogFragment$1 listener, int actionId) {
        this.actionId = actionId;
        this.listener = listener;
    }

    @Override
    public final void run() {
        LocalAdDialogFragment fragment = listener.fragment;
        switch(actionId) {
            // on click - open subscription
            case 0:
                fragment.getDialogFactory().showBillingDialog();
                break;

            // on click - open url
            case 1:
                Statics.openUrl(fragment.getContext(), fragment.clickUrl);
                break;

            // broadcast an ad module event
            default:
                Intent intent = new Intent("ad_module_event");
                // Restricting the package keeps the broadcast inside this app.
                intent.setPackage(fragment.getContext().getPackageName());
                intent.putExtra("code", 27);
                fragment.getContext().sendBroadcast(intent);
                break;
        }
    }
}
