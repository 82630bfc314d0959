/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump): entry point to the
 * consent state and the consent form. Consent is never required here, so no form can be built.
 */
package com.google.android.ump;

import android.content.Context;
import android.os.Looper;

public final class UserMessagingPlatform {
    /** FormError code: no form is available to load. */
    private static final int NO_AVAILABLE_FORM = 3;

    private static final ConsentInformation consentInformation = new DeviceConsentInformation();

    private UserMessagingPlatform() {
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    /**
     * The app-wide consent state.
     */
    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    /**
     * Loads the consent form. Must be called on the main thread, or it throws
     * IllegalStateException. There is no form to build, so the failure listener is called at
     * once.
     */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be call on main thread.");
        }
        onFailure.onConsentFormLoadFailure(new FormError(NO_AVAILABLE_FORM, "No available form can be built."));
    }
}
