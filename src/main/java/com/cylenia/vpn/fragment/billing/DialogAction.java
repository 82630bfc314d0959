/*
 * Rx Action run by the buttons of the VPN-in-use confirmation that GBillingDialog.onStart shows
 * before a purchase.
 */
package com.cylenia.vpn.fragment.billing;

import com.cylenia.vpn.AppClass;

import io.reactivex.rxjava3.functions.Action;

public final class DialogAction implements Action {

    public final int actionId;
    public final GBillingDialog dialog;

    public DialogAction(GBillingDialog dialog, int actionId) {
        this.actionId = actionId;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Id 0 calls showDialog and then stops the VPN connection; every other id calls
        // dismissDialog2.
        switch (actionId) {
            case 0: {
                dialog.showDialog();
                AppClass.vpnController.stopConnection();
                break;
            }
            default: {
                dialog.dismissDialog2();
                break;
            }
        }
    }
}
