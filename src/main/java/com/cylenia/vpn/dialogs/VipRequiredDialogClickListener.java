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
                int clinit = VipRequiredDialog.clinit;
                vipRequiredDialog.k0.dismiss();
                return;
            }
            case 1:
                vipRequiredDialog.waitingForAd = true;
                if (vipRequiredDialog.adsLoader.adReady) {
                    vipRequiredDialog.showAdsConsentForm();
                    return;
                }
                vipRequiredDialog.showDialog();
                vipRequiredDialog.startTime = 0;
                vipRequiredDialog.resultReceived = true;
                vipRequiredDialog.adsLoader.loadAd("vip");
                return;
            case 2: {
                int clinit = VipRequiredDialog.clinit;
                vipRequiredDialog.getDialogFactory().showVipSubscriptionDialog();
                vipRequiredDialog.u0(false, false);
                return;
            }
            default: {
                int clinit = VipRequiredDialog.clinit;
                vipRequiredDialog.getClass();
                ThreadPoster.getInstance().execute(new VipRequiredDialogRunnable(vipRequiredDialog, 1));
                return;
            }
        }
    }
}
