/*
 * Click listener for VipRequiredDialog buttons, where the action code picks what a click does: 0
 * dismisses the dialog, 1 shows or requests a rewarded ad, 2 swaps to the subscription dialog, and
 * any other code hands region-connect work to a background executor.
 */
package com.cylenia.vpn.dialogs;

import android.view.View;

import com.cylenia.vpn.utils.executor.ThreadPoster;

public final class VipRequiredDialogClickListener implements View.OnClickListener {
    // Selects which action onClick() performs.
    public final int action;
    public final VipRequiredDialog dialog;

    public VipRequiredDialogClickListener(VipRequiredDialog vipRequiredDialog, int action) {
        this.action = action;
        this.dialog = vipRequiredDialog;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        VipRequiredDialog vipRequiredDialog = dialog;
        switch (action) {
            case 0: {
                // Reading this static field runs VipRequiredDialog's class initialization if it
                // has not run yet; the value itself is not used.
                int clinit = VipRequiredDialog.UNUSED_FLAG;
                vipRequiredDialog.getDialog().dismiss();
                return;
            }
            case 1:
                vipRequiredDialog.waitingForAd = true;
                // An ad that is already loaded goes straight to the consent form. Otherwise the
                // dialog is shown, lastAdTime is reset and a new "vip" ad request starts.
                if (vipRequiredDialog.adsLoader.adReady) {
                    vipRequiredDialog.showAdsConsentForm();
                    return;
                }
                vipRequiredDialog.showDialog();
                vipRequiredDialog.lastAdTime = 0;
                vipRequiredDialog.waitingForAd = true;
                vipRequiredDialog.adsLoader.requestAd("vip");
                return;
            case 2: {
                int clinit = VipRequiredDialog.UNUSED_FLAG;
                vipRequiredDialog.getDialogFactory().showVipSubscriptionDialog();
                vipRequiredDialog.dismiss();
                return;
            }
            default: {
                int clinit = VipRequiredDialog.UNUSED_FLAG;
                vipRequiredDialog.getClass();
                // VipRequiredDialogRunnable action 1 stores the selected region and broadcasts a
                // reconnect, away from the main thread.
                ThreadPoster.getInstance().execute(new VipRequiredDialogRunnable(vipRequiredDialog, 1));
                return;
            }
        }
    }
}
