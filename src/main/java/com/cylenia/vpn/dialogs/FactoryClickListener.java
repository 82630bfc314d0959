/*
 * Handles taps on a DialogFactory. Mode 0 opens the billing dialog. Any other mode asks for a
 * reconnect by broadcasting "action_perform_reconnect".
 */
package com.cylenia.vpn.dialogs;

import android.content.Intent;
import android.view.View;

public final class FactoryClickListener implements View.OnClickListener {

    public final int mode;
    public final DialogFactory factory;

    public FactoryClickListener(DialogFactory dialogFactory, int mode) {
        this.mode = mode;
        this.factory = dialogFactory;
    }

    public final void onClick(View view) {
        int mode = this.mode;
        DialogFactory dialogFactory = this.factory;
        switch (mode) {
            case 0:
                dialogFactory.showBillingDialog();
                return;
            default:
                dialogFactory.getClass();
                // setPackage limits delivery to receivers in the activity's own package.
                dialogFactory.activity.sendBroadcast(new Intent("action_perform_reconnect").setPackage(dialogFactory.activity.getPackageName()));
                return;
        }
    }
}
