/*
 * Sends one API call with a single fallback. The first try goes to the stored API host, or through
 * a DNS lookup when resolution is required. A failed or unrecognised reply starts a second try
 * through resolveAddress(true). The allowBackup flag marks that second try: after it, any reply is
 * delivered and any error is final. Replies and errors reach the listener on the main looper.
 * lastError keeps the first attempt's error, and VolleyResponseHandler's non-retry branch reports
 * it in place of its own.
 */
package com.cylenia.vpn.network.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.exoplayer.analytics.e;

import com.android.volley.VolleyError;
import com.cylenia.DnsResolver;
import com.cylenia.EncodedData;
import com.cylenia.XorUtil;
import com.cylenia.address.EncodedConstants;
import com.cylenia.vpn.network.NetRequests;
import com.cylenia.vpn.network.NetworkErrorUtil;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.RequestParams;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestWithBackup {
    public final Context context;
    public final NetRequests netRequests;
    public final Map params;
    public final String url;
    public final ActionResponseListener listener;
    public VolleyError lastError = null;

    public RequestWithBackup(Context context, NetRequests netRequests, Map map, String url, ActionResponseListener listener) {
        this.context = context;
        this.netRequests = netRequests;
        this.params = map;
        this.url = url;
        this.listener = listener;
    }

    public final void start() {
        AppLogger.logToCrashlytics("rrv: " + Preferences.isResolveRequired());
        // The first attempt always runs with allowBackup false, which leaves one fallback through
        // resolveAddress(true).
        if (Preferences.isResolveRequired()) {
            resolveAddress(false);
        } else {
            sendRequest(Preferences.getApiHost("mobile.api.example"), false);
        }
    }

    /**
     * allowBackup is handed, together with this request, to the resolver's callback. The lookup
     * runs on ThreadPoster's shared executor, and the default host name is XorUtil.xorWithKey
     * applied to two constant byte arrays.
     */
    public final void resolveAddress(boolean allowBackup) {

        byte[] encodedString = EncodedConstants.encodedBlob;
        AppLogger.logToCrashlytics("resolveAddress: " + XorUtil.xorWithKey(new String(EncodedData.encodedHost), encodedString));

        ThreadPoolExecutor executor = ThreadPoster.getInstance().executor;
        // the "backup_host_name" setting names the host to look up in place of the hidden one
        DnsResolver resolver = new DnsResolver(Preferences.getString("backup_host_name", XorUtil.xorWithKey(new String(EncodedData.encodedHost), encodedString)), executor, new e(4, this, allowBackup));
        // start the lookup only once
        if (!resolver.started) {
            resolver.started = true;
            executor.execute(new androidx.constraintlayout.helper.widget.a_2(resolver, 24));
        }
    }

    /**
     * Final failure path: it records the failure in Preferences and runs the listener's onError on
     * the main looper.
     */
    public final void handleFailure(VolleyError volleyError) {
        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(volleyError, ""));
        Preferences.onApiFailure();
        new Handler(Looper.getMainLooper()).post(() -> {
            this.listener.onError(volleyError);
        });
    }

    /**
     * url here is the host to contact; the field this.url is passed separately as the last
     * argument of NetRequests.sendRequest.
     */
    public final void sendRequest(String url, boolean allowBackup) {
        AppLogger.logToCrashlytics("request " + url + " resolved: " + allowBackup);
        RequestWithRetry r = new RequestWithRetry(this.netRequests, url, this.params, this.url, new RetryRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Map map = RequestWithBackup.this.params;
                // A reply is recognised when one of its top-level keys is RESULT_KEY or equals the
                // value of a parameter whose key contains RequestParams.ACTION. For example, an
                // action parameter with value login accepts {"login": {...}} but not {}.
                ArrayList arrayList = new ArrayList();
                arrayList.add(RequestParams.RESULT_KEY);
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    if (((String) entry.getKey()).contains(RequestParams.ACTION)) {
                        arrayList.add((String) entry.getValue());
                    }
                }
                boolean found = false;
                JSONArray names = jsonObject.names();
                // names() is null for an empty object, such as the one VolleyResponseHandler
                // builds from unparsable text, so such a reply is never recognised.
                if (names != null) {
                    for (int i = 0; i < names.length(); i++) {
                        if (arrayList.contains(names.optString(i))) {
                            found = true;
                            break;
                        }
                    }
                }
                // On the backup attempt the reply is delivered even when unrecognised; on the
                // first attempt an unrecognised reply starts the backup lookup instead.
                if (found || allowBackup) {

                    new Handler(Looper.getMainLooper()).post(() -> {
                        listener.onResponse(jsonObject);
                    });
                } else {
                    resolveAddress(true);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                AppLogger.logToCrashlytics("onError: " + NetworkErrorUtil.describeError(volleyError, ""));
                // A first-attempt error is kept in lastError and leads to the backup lookup; a
                // backup error clears the resolve timestamp and is then reported.
                if (!allowBackup) {
                    lastError = volleyError;
                    resolveAddress(true);
                } else {
                    Preferences.setResolveTimestamp(0L);
                    onRequestError(volleyError);
                }
            }

            private void onRequestError(VolleyError volleyError) {
                AppLogger.logToCrashlytics("onRequestError: " + NetworkErrorUtil.describeError(volleyError, ""));
                // From onError this is reached only with allowBackup true, so that path always
                // ends in handleFailure.
                if (!allowBackup && volleyError != null && volleyError.getCause() instanceof UnknownHostException) {
                    lastError = volleyError;
                    resolveAddress(true);
                } else {
                    handleFailure(volleyError);
                }
            }
        });
        // The first send goes out here directly; resends after UnknownHostException come later
        // from RetryDelayRunnable, using r's own fields.
        this.netRequests.sendRequest(r.url, this.params, new VolleyResponseHandler(r, 0), new VolleyResponseHandler(r, 1), this.url);
    }
}
