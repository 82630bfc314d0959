/*
 * Sends a request through NetRequests to a URL built from the API host and the data map. It hands
 * the parsed JSON response, or the error, to the listener on the main thread. When a failure's
 * cause is an UnknownHostException, it waits retryWaitPeriod ms on a background thread and then
 * calls sendRequest again on the main thread, up to MAX_RETRY_COUNT times. retryCount is only ever
 * incremented, so one instance allows at most ten retries in all.
 */
package com.cylenia.vpn.network.requests;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.cylenia.vpn.network.NetRequests;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

import java.net.UnknownHostException;
import java.util.Map;

import org.json.JSONObject;

public class ActionRequestWithRetry {

    public final String TAG = this.getClass().getName();

    public final NetRequests netRequests;
    public Map<String, String> data;
    public int retryCount = 0;
    public final int MAX_RETRY_COUNT = 10;
    public long retryWaitPeriod = 250; //measured in millisec.
    public ActionResponseListener listener;
    public String actionTag;

    public ActionRequestWithRetry(NetRequests netRequests, Map<String, String> dataExp, ActionResponseListener listenerExp, String actionTagExp) {
        this.netRequests = netRequests;
        this.data = dataExp;
        this.listener = listenerExp;
        this.actionTag = actionTagExp;
    }

    public void sendRequest() {

        netRequests.sendRequest(RequestWithRetry.buildUrl(Preferences.getApiHost("mobile.api.example"), data), data, response -> {
            sendResult(Statics.jsonObjectFromString(response));
        }, error -> {
            // Only DNS-resolution failures are retried. With retryCount at 0 through 9 a retry is
            // scheduled; at 10 the eleventh such failure goes to the listener, as does any other
            // error at once.
            if (error.getCause() instanceof UnknownHostException && retryCount < MAX_RETRY_COUNT) {
                waitAndRetry();
            } else {
                sendErrorResult(error);
            }
        }, actionTag);
    }

    public final void sendResult(JSONObject response) {
        // Posting to the main looper means the listener always runs on the UI thread, whatever
        // thread the network callback used; the null check happens when the post runs, not when it
        // is queued.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (listener != null) {
                listener.onResponse(response);
            }
        });
    }

    public final void sendErrorResult(VolleyError error) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (listener != null) {
                listener.onError(error);
            }
        });
    }


    public final void waitAndRetry() {
        // Wait off the main thread, then retry the request on the main thread
        Thread thr = new Thread(() -> {
            try {
                Thread.sleep(retryWaitPeriod);
            } catch (InterruptedException e) {
                // An interrupt ends the background thread with this exception, so no retry is
                // posted and the listener receives nothing.
                throw new RuntimeException(e);
            }

            Handler handler2 = new Handler(Looper.getMainLooper());
            handler2.post(() -> {
                // The count is raised on the main thread before resending, so the error handler of
                // the new attempt sees the updated value.
                retryCount++;
                sendRequest();
            });
        });

        thr.start();

    }
}
