/*
 * Checks for and shows app updates through the JOS update client. checkForUpdate passes
 * updateCallback to checkAppUpdate and sets checkInProgress. Every callback method clears the flag
 * and maps its result onto the listener. A ready result stores the intent's upgrade info in
 * upgradeInfo, and startUpdate hands that info to the client's update dialog, so startUpdate must
 * follow a ready report.
 */
package com.cylenia.vpn.utils.update.providers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.update.models.AppUpdateProvider;
import com.cylenia.vpn.utils.update.models.UpdateReadyStatusListener;

import java.util.Optional;

import java.io.Serializable;

public class HuaweiAppUpdateProvider extends AppUpdateProvider {
    /**
     * Held as Serializable because it comes from getSerializableExtra; it stays null until a check
     * reports ready.
     */
    public Serializable upgradeInfo = null;

    public HuaweiAppUpdateProvider(Activity activity, UpdateReadyStatusListener listener) {
        super(activity, listener);
    }

    @Override
    public void checkForUpdate() {
        if (this.checkInProgress) {
            AppLogger.logToCrashlytics("Update check in progress");
            return;
        }

        if (getActivity() != null) {
            JosApps.getAppUpdateClient(getActivity()).checkAppUpdate(getActivity(), updateCallback);
            // Cleared when a result or error callback arrives.
            this.checkInProgress = true;
        } else {
            AppLogger.logToCrashlytics("Updater context is null");
        }
    }

    @Override
    public void startUpdate() {
        // With no stored info, startUpdate reports not-ready instead of opening a dialog.
        if (upgradeInfo == null) {
            notifyReadyStatus(false);
            return;
        }
        if ((upgradeInfo instanceof ApkUpgradeInfo)) {
            Activity activity = getActivity();
            if (activity != null) {
                JosApps.getAppUpdateClient((Context) activity).showUpdateDialog(activity,
                    (ApkUpgradeInfo) this.upgradeInfo, false);
            }
            // Logged whenever the info has the expected type, even if the activity was gone and no
            // dialog appeared.
            AppLogger.logToCrashlytics("check update success and there is a new update");
        }
    }

    public final CheckUpdateCallBack updateCallback = new CheckUpdateCallBack() {
        @Override
        public void onUpdateInfo(Intent intent) {
            checkInProgress = false;
            AppLogger.logToCrashlytics("onUpdateInfo: " + Statics.describeIntent(intent));
            // Each extra defaults to -99 when it is missing. A bare intent falls through every
            // check: -99 is neither button code, it is not above zero as a fail cause, and it
            // reaches the default case, so it reports not-ready.
            int buttonStatus = intent.getIntExtra("buttonstatus", -99);
            // Button status 100 or 101 ends the check as not available before any fail cause or
            // status is read.
            if (buttonStatus == 100 || buttonStatus == 101) {
                Optional.ofNullable(listener).ifPresent(l -> l.onUpdateNotAvailable());
                return;
            }

            int rtnCode = intent.getIntExtra("failcause", -99);
            AppLogger.logToCrashlytics("rtnCode = " + rtnCode + "rtnMessage = " + intent.getStringExtra("failreason"));
            // A positive fail cause reports not-ready; zero or a negative value continues to the
            // status switch.
            if (rtnCode > 0) {
                notifyReadyStatus(false);
                return;
            }

            int status = intent.getIntExtra("status", -99);
            AppLogger.logToCrashlytics("check update status is:" + status);

            // Status 9 reports not available, 4 reports a failed check, 7 stores the upgrade info
            // and reports ready, and any other value reports not-ready.
            switch (status) {
                case 9:
                    Optional.ofNullable(listener).ifPresent(l -> l.onUpdateNotAvailable());
                    break;
                case 4:
                    Optional.ofNullable(listener).ifPresent(l -> l.onUpdateCheckFailed());
                    break;
                case 7:
                    upgradeInfo = intent.getSerializableExtra("updatesdk_update_info");
                    notifyReadyStatus(true);
                    break;
                default:
                    notifyReadyStatus(false);
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            checkInProgress = false;
            Optional.ofNullable(listener).ifPresent(l -> l.onUpdateNotAvailable());
            AppLogger.logToCrashlytics("onMarketInstallInfo: " + Statics.describeIntent(intent));
        }

        @Override
        public void onMarketStoreError(int errCode) {
            checkInProgress = false;
            notifyReadyStatus(false);
            AppLogger.logToCrashlytics("onMarketStoreError: " + errCode);
        }

        @Override
        public void onUpdateStoreError(int errCode) {
            checkInProgress = false;
            notifyReadyStatus(false);
            AppLogger.logToCrashlytics("onUpdateStoreError: " + errCode);
        }
    };
}
