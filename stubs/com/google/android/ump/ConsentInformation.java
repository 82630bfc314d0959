/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump): the user's consent state
 * for ads. There is no consent service here: an update always finds that consent is not required,
 * so ads may be requested and no consent form is available.
 */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {

    /** Consent status values. */
    final class ConsentStatus {
        /** Not known yet: no update has completed. */
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    /**
     * Refreshes the consent state; one of the listeners is called on the main thread afterwards.
     */
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener onSuccess,
                                  OnConsentInfoUpdateFailureListener onFailure);

    /** One of the ConsentStatus values. */
    int getConsentStatus();

    /** True when ads may be requested with the current consent state. */
    boolean canRequestAds();

    /** True when a consent form can be loaded for the user. */
    boolean isConsentFormAvailable();
}
