/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump): a loaded consent form.
 * The stand-in never has a form to load (UserMessagingPlatform.loadConsentForm fails), so none is
 * ever made.
 */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /** The form was closed; formError is null when that went well. */
        void onConsentFormDismissed(FormError formError);
    }

    /** Shows the form; the listener is called when the user closes it. */
    void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener);
}
