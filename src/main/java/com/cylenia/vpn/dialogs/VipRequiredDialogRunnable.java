/*
 * Runnable for VipRequiredDialog work, picked by action code. Code 0 keeps a gap of at least two
 * seconds after the recorded ad start, then forces an app-info update. Code 1 marks the dialog's
 * region as selected, broadcasts a reconnect request and re-posts itself as code 2 on the main
 * thread. Code 2 opens the connection screen and dismisses the dialog.
 */
package com.cylenia.vpn.dialogs;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.logs.AppLogger;

public final class VipRequiredDialogRunnable implements Runnable {
    // Selects which action run() performs.
    public final int action;
    public final VipRequiredDialog dialog;

    public VipRequiredDialogRunnable(VipRequiredDialog vipRequiredDialog, int action) {
        this.action = action;
        this.dialog = vipRequiredDialog;
    }

    @Override
    public final void run() {
        int action = this.action;
        VipRequiredDialog vipRequiredDialog = dialog;
        switch (action) {
            case 0: {
                long startTime = vipRequiredDialog.lastAdTime;
                // A lastAdTime of zero means no start was recorded, so there is no wait. For
                // example, a start 1500 ms ago gives elapsed 1500 and a 500 ms sleep.
                long elapsed = startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
                vipRequiredDialog.lastAdTime = 0;
                // Wait until at least 2 seconds have passed since startTime.
                if (elapsed != 0 && elapsed < 2000) {
                    try {
                        // An interrupt only cuts the wait short; the preference reset and the
                        // update action still run.
                        Thread.sleep(2000 - elapsed);
                    } catch (InterruptedException unused) {
                    }
                }
                Preferences.putLong(0, "last_app_info_update");
                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                return;
            }
            case 1: {
                int clinit = VipRequiredDialog.UNUSED_FLAG;
                vipRequiredDialog.getClass();
                AppClass.getDatabase().dataDao().setSelectedRegion(vipRequiredDialog.regionId, true);
                AppLogger.logToCrashlytics("Vip dialog connect");
                // setPackage limits the broadcast to this app's own package.
                vipRequiredDialog.getActivity().sendBroadcast(new Intent("action_perform_reconnect").setPackage(vipRequiredDialog.getContext().getPackageName()));
                // Navigation and dismissal are posted back to the main thread as action 2 because
                // this code runs on a background thread.
                Statics.runOnMainThread(new VipRequiredDialogRunnable(vipRequiredDialog, 2));
                return;
            }
            default: {
                int clinit = VipRequiredDialog.UNUSED_FLAG;
                NavigationManager.showConnectionFragment((AppCompatActivity) vipRequiredDialog.getActivity());
                vipRequiredDialog.getDialog().dismiss();
                return;
            }
        }
    }
}
