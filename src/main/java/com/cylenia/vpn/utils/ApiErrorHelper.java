/*
 * Maps a thrown error to a user-facing string: API errors go to ErrorHelper with their message,
 * and network failures and any other throwable get fixed string resources.
 */
package com.cylenia.vpn.utils;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.cylenia.vpn.dialogs.ads.exceptions.NetworkException;
import com.cylenia.vpn.utils.exceptions.api.ApiActionException;
import com.cylenia.vpn.utils.exceptions.api.ApiException;

import cylenia.vpn.R;

public class ApiErrorHelper {
    public static String getErrorMessage(Activity activity, Throwable error) {
        if (error instanceof ApiException) {
            // No error code is read from ApiException, so -1 is passed instead.
            return ErrorHelper.getErrorMessage(activity, -1, ((ApiException) error).getMessage());
        }
        if (error instanceof ApiActionException) {
            ApiActionException apiActionException = (ApiActionException) error;
            return ErrorHelper.getErrorMessage(activity, apiActionException.errorCode, apiActionException.getMessage());
        } else if ((error instanceof VolleyError) || (error instanceof NetworkException)) {
            return activity.getString(R.string.network_error);
        } else {
            // Also reached for a null error, because instanceof is false for null.
            return activity.getString(R.string.unexpected_error);
        }
    }
}
