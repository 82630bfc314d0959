/*
 * RxJava Action holding VipRequiredDialog cleanup and retry steps, picked by action code: 0
 * dismisses the dialog, 1 detaches the ad loader's result listener, 2 unregisters the connection
 * receiver, and any other code starts a new "vip" ad request.
 */
package com.cylenia.vpn.dialogs;

import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.logs.AppLogger;

import io.reactivex.rxjava3.functions.Action;

public final class VipRequiredDialogTask implements Action {
    // Selects which action run() performs.
    public final int action;
    public final VipRequiredDialog dialog;

    public VipRequiredDialogTask(VipRequiredDialog vipRequiredDialog, int action) {
        this.action = action;
        this.dialog = vipRequiredDialog;
    }

    @Override
    public final void run() {
        int action = this.action;
        VipRequiredDialog vipRequiredDialog = dialog;
        switch (action) {
            case 0:
                vipRequiredDialog.dismiss();
                return;
            case 1: {
                AdsLoader adsLoader = vipRequiredDialog.adsLoader;
                AppLogger.logToCrashlytics("UNREGISTER AD RESULT");
                adsLoader.resultListener = null;
                return;
            }
            case 2: {
                int clinit = VipRequiredDialog.UNUSED_FLAG;
                // Valid only after the receiver has been registered, because unregisterReceiver
                // throws IllegalArgumentException for a receiver that is not registered.
                vipRequiredDialog.getActivity().unregisterReceiver(vipRequiredDialog.connectionReceiver);
                return;
            }
            default: {
                int clinit = VipRequiredDialog.UNUSED_FLAG;
                // This is the same reset-and-request sequence as action 1 of the click listener,
                // but without showing the dialog.
                vipRequiredDialog.lastAdTime = 0;
                vipRequiredDialog.waitingForAd = true;
                vipRequiredDialog.adsLoader.requestAd("vip");
                return;
            }
        }
    }
}
