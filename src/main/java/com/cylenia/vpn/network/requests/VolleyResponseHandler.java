/*
 * Adapts Volley's success and error callbacks to the request classes in this package, with type
 * choosing how errors are handled. On success, target is always treated as a RequestWithRetry, and
 * the parsed JSON goes to its listener. On an error with type 1, unresolved-host failures are
 * retried on a RequestWithRetry while the count is below 8. Any other type treats target as a
 * RequestWithBackup and ends the request through handleFailure.
 */
package com.cylenia.vpn.network.requests;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylenia.vpn.network.NetworkErrorUtil;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public final class VolleyResponseHandler implements Response.Listener, Response.ErrorListener {
    public final int type;
    public final Object target;

    public VolleyResponseHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }


    @Override
    public final void onResponse(Object response) {
        RequestWithRetry thiz = (RequestWithRetry) this.target;
        String responseString = (String) response;

        thiz.getClass();
        JSONObject jsonObject;
        // Unparsable text becomes an empty object, so the listener always gets a non-null
        // JSONObject, and RequestWithBackup treats it as unrecognised.
        try {
            jsonObject = new JSONObject(responseString);
        } catch (JSONException ignored) {
            jsonObject = new JSONObject();
        }
        final RetryRequestListener listener = thiz.listener;
        if (listener != null) {
            listener.onResponse(jsonObject);
        }
    }

    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
        switch (type) {
            default: {
                RequestWithBackup thiz = (RequestWithBackup) this.target;
                AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(volleyError, ""));
                Preferences.setResolveTimestamp(0L);

                // The error stored from the first attempt takes precedence over this one.
                VolleyError error = thiz.lastError != null ? thiz.lastError : volleyError;
                thiz.handleFailure(error);
            }
            break;

            case 1: {
                RequestWithRetry retryRequest = (RequestWithRetry) this.target;
                // Only an UnknownHostException cause is retried, and only while retryCount is
                // below 8. Counting from 0, that allows eight delayed resends, about 2 s of
                // sleeping in total, before the error goes to the listener.
                if (volleyError != null && volleyError.getCause() instanceof UnknownHostException && retryRequest.retryCount < 8) {
                    AppLogger.logToCrashlytics("UnknownHostException. Wait and retry: " + retryRequest.retryCount + " " + retryRequest.url);
                    ThreadPoster.getInstance().execute(new RetryDelayRunnable(retryRequest));
                } else {
                    final RetryRequestListener l = retryRequest.listener;
                    if (l != null) {
                        l.onError(volleyError);
                    }
                }
            }
            break;
        }
    }
}
