/*
 * Stand-in for Huawei's JOS SDK (com.huawei.hms.jos): the AppGallery update client. There is no
 * AppGallery here, so every check answers "no update" and no update can be shown.
 */
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    /** Extra of the check result: the check status. */
    private static final String EXTRA_STATUS = "status";
    /** Status value: the installed version is the newest one. */
    private static final int STATUS_NO_UPGRADE = 9;

    private static final String TAG = "AppUpdateClient";

    private final Context context;

    AppUpdateClient(Context context) {
        this.context = context;
    }

    /**
     * Checks AppGallery for a newer version. The answer comes on the main thread through
     * onUpdateInfo, with an intent whose "status" says there is no update.
     */
    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent result = new Intent();
        result.putExtra(EXTRA_STATUS, STATUS_NO_UPGRADE);
        new Handler(Looper.getMainLooper()).post(() -> callBack.onUpdateInfo(result));
    }

    /**
     * Shows AppGallery's update dialog for the given update. No update is ever reported here, and
     * there is no AppGallery to show it, so this only logs.
     */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        Log.w(TAG, "no AppGallery on this device: update dialog not shown");
    }
}
