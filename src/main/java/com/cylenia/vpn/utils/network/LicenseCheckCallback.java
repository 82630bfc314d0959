/*
 * Receives a licensing check result, caches it, and stores the status, data, signature and check
 * time in Preferences. It then clears ApiComms.licenseCheckInProgress and removes the tag's action
 * from apiQueue.
 */
package com.cylenia.vpn.utils.network;

import com.cylenia.google_licensing.LicensingUtil;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.logs.InfoCollectUseCase;

public final class LicenseCheckCallback implements LicensingUtil.LicensingUtilCheckCallback {
    public final ApiComms comms;
    public final String tag;

    public LicenseCheckCallback(ApiComms comms, String writeCacheTag) {
        this.comms = comms;
        this.tag = writeCacheTag;
    }

    @Override
    public final void onLicenseResult(int status, String message, String data, String signature) {
        InfoCollectUseCase.cacheLicensingInfo(status, message, data, signature);

        // Any status other than 256 is logged with the code that ErrorHelper maps it to.
        if (status != 256)
            AppLogger.logToCrashlytics("getAppLicenseData error : " + ErrorHelper.toApiErrorCode(status));

        // The status is stored for every result, including 256, so license_check_error holds the
        // last status rather than only failures.
        Preferences.putInt(status, "license_check_error");
        Preferences.putString("license_data", data);
        Preferences.putString("license_signature", signature);
        Preferences.putLong(System.currentTimeMillis(), "license_check_time");

        // Both the flag and the queue entry are cleared only after all the result values have been
        // saved.
        comms.licenseCheckInProgress = false;
        AppClass.instance.apiQueue.removeAction(tag);
    }
}
