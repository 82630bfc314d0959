/*
 * Receives the three outcomes of a Play Integrity token request and passes each to the owner
 * GoogleIntegrityUtil through Statics.execute, but only while owner.listener is set. On failure it
 * turns the exception message into a numeric code and a symbolic error name. For the codes a user
 * can act on, it also loads a localized message from the owner's context. The success response and
 * the cancel signal are handed on as they arrive.
 */
package com.cylenia.vpn.utils;

import android.content.Context;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.integrity.IntegrityTokenResponse;
import com.ironsource.sdk.controller.x;
import com.cylenia.vpn.services.TaskRunnable;

import cylenia.vpn.R;

/**
 * Forwards Play Integrity task outcomes to the owner's listener through Statics.execute; with no
 * listener set, each outcome is dropped.
 */
public final class IntegrityResultListener
        implements OnSuccessListener<IntegrityTokenResponse>, OnCanceledListener, OnFailureListener {

    /**
     * Supplies the context used for failure messages and the listener that gates every dispatch.
     */
    public final GoogleIntegrityUtil owner;

    public IntegrityResultListener(GoogleIntegrityUtil owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception googleException) {
        googleException.printStackTrace();
        // the error code is the message prefix before ':'
        int errorCode = Integer.MIN_VALUE;
        try {
            // For a message such as "-3: ...", the prefix "-3" parses to -3. A message without ':'
            // makes substring(0, -1) throw, and a null message throws too; the catch swallows
            // both.
            errorCode = Integer.parseInt(googleException.getMessage().substring(0, googleException.getMessage().indexOf(":")));
        } catch (Exception ignored) {
        }
        // Stays empty for codes with no user-facing string, so the dispatched message is never
        // null.
        String message = "";
        String errorName;
        // Code -100 is named INTERNAL_ERROR without reading the owner's context.
        if (errorCode != -100) {
            Context context = owner.context;
            // Only -15, -14, -9, -6, -4, -3, -2 and -1 load a localized message; the other listed
            // codes get a name only.
            switch (errorCode) {
                case -16:
                    errorName = "CLOUD_PROJECT_NUMBER_IS_INVALID";
                    break;
                case -15:
                    message = context.getString(R.string.integrity_play_services_version_outdated);
                    errorName = "PLAY_SERVICES_VERSION_OUTDATED";
                    break;
                case -14:
                    message = context.getString(R.string.integrity_play_store_version_outdated);
                    errorName = "PLAY_STORE_VERSION_OUTDATED";
                    break;
                case -13:
                    errorName = "NONCE_IS_NOT_BASE64";
                    break;
                case -12:
                    errorName = "GOOGLE_SERVER_UNAVAILABLE";
                    break;
                case -11:
                    errorName = "NONCE_TOO_LONG";
                    break;
                case -10:
                    errorName = "NONCE_TOO_SHORT";
                    break;
                case -9:
                    message = context.getString(R.string.integrity_cannot_bind_to_service);
                    errorName = "CANNOT_BIND_TO_SERVICE";
                    break;
                case -8:
                    errorName = "TOO_MANY_REQUESTS";
                    break;
                case -7:
                    errorName = "APP_UID_MISMATCH";
                    break;
                case -6:
                    message = context.getString(R.string.integrity_play_services_not_found);
                    errorName = "PLAY_SERVICES_NOT_FOUND";
                    break;
                case -5:
                    errorName = "APP_NOT_INSTALLED";
                    break;
                case -4:
                    message = context.getString(R.string.integrity_play_store_account_not_found);
                    errorName = "PLAY_STORE_ACCOUNT_NOT_FOUND";
                    break;
                case -3:
                    message = context.getString(R.string.integrity_network_error);
                    errorName = "NETWORK_ERROR";
                    break;
                case -2:
                    message = context.getString(R.string.integrity_play_store_not_found);
                    errorName = "PLAY_STORE_NOT_FOUND";
                    break;
                case -1:
                    message = context.getString(R.string.integrity_api_not_available);
                    errorName = "API_NOT_AVAILABLE";
                    break;
                case 0:
                    errorName = "NO_ERROR";
                    break;
                default:
                    // An unlisted code such as -17 is named "E_-17". An unparsed message gives
                    // "E_-2147483648".
                    errorName = new StringBuilder("E_").append(errorCode).toString();
                    break;
            }
        } else {
            errorName = "INTERNAL_ERROR";
        }
        // The code, name and message are dispatched together. With no listener, they are discarded
        // after the stack trace is printed.
        if (owner.listener != null) {
            Statics.execute(new com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2(owner, errorCode, errorName, message));
        }
    }

    @Override
    public void onSuccess(IntegrityTokenResponse r1) {
        if (owner.listener != null) {
            // The response r1 and the owner go into the dispatched task unchanged.
            Statics.execute(new x(23, owner, r1));
        }
    }

    @Override
    public void onCanceled() {
        if (owner.listener != null) {
            // A cancel carries no data; only the owner and the fixed argument 1 reach the
            // dispatched task.
            Statics.execute(new TaskRunnable(owner, 1));
        }
    }

}
