/*
 * Stand-in for Huawei's update SDK (com.huawei.updatesdk): receives the answers of an AppGallery
 * update check.
 */
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    /** The check result; the intent's extras carry the status. */
    void onUpdateInfo(Intent intent);

    /** Information about installing AppGallery itself. */
    void onMarketInstallInfo(Intent intent);

    /** AppGallery could not be reached. */
    void onMarketStoreError(int errCode);

    /** The update service could not be reached. */
    void onUpdateStoreError(int errCode);
}
