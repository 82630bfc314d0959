/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump): the consent state kept on
 * the device. With no consent service to ask, an update finds consent not required.
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

final class DeviceConsentInformation implements ConsentInformation {
    private volatile int consentStatus = ConsentStatus.UNKNOWN;

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            consentStatus = ConsentStatus.NOT_REQUIRED;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    @Override
    public int getConsentStatus() {
        return consentStatus;
    }

    @Override
    public boolean canRequestAds() {
        int status = consentStatus;
        return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
    }

    /**
     * There is no form to show: consent is never required here.
     */
    @Override
    public boolean isConsentFormAvailable() {
        return false;
    }
}
