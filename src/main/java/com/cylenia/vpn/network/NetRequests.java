/*
 * Sends POST requests through a Volley queue and routes each outcome to caller-supplied listeners.
 * sendRequest wraps the caller's success and error listeners in ResponseReporter and
 * ErrorReporter, builds a StringRequest that sends the params as its body and a User-Agent header
 * built from OS, device and package info, picks a timeout and retry policy from the tag and
 * params, and adds the request to requestQueue. requestQueue and context are public fields with no
 * setter here, so both must be assigned before the first sendRequest call. parseJson is a
 * standalone helper for turning response strings into JSON.
 */
package com.cylenia.vpn.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylenia.vpn.network.requests.VolleyResponseHandler;
import com.cylenia.vpn.utils.network.RequestParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequests {
    public RequestQueue requestQueue;

    public Context context;

    /**
     * Never throws on malformed input: any JSONException is swallowed and an empty JSONObject
     * comes back, so callers cannot tell bad JSON from an empty object.
     */
    public static JSONObject parseJson(String jsonStr) {
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        return json;
    }

    /**
     * Passes a successful response body to the wrapped listener; when listener is null the
     * response is dropped silently.
     */
    public class ResponseReporter implements Response.Listener<String> {
        public Response.Listener listener;

        @Override
        public final void onResponse(String response) {
            if (listener != null) {
                listener.onResponse(response);
            }
        }
    }

    /**
     * Routes Volley failures to the wrapped listener, letting CustomResponse.Error implementations
     * take a callback without the error object.
     */
    public class ErrorReporter implements Response.ErrorListener {
        public Response.ErrorListener errorListener;
        public Map params;

        @Override
        public final void onErrorResponse(VolleyError error) {
            if (errorListener != null) {
                // A CustomResponse.Error listener only ever gets onCustomError, so its
                // onErrorResponse is not called from here and the VolleyError is not passed on to
                // it.
                if (errorListener instanceof CustomResponse.Error) {
                    ((CustomResponse.Error) errorListener).onCustomError();
                } else {
                    errorListener.onErrorResponse(error);
                }
            }
        }
    }

    /**
     * params and tag must be non-null, because both are dereferenced (iterated and compared)
     * before the request is queued. The listeners may be null, in which case the reporters drop
     * the outcome.
     */
    public final void sendRequest(String requestLink,
                                  Map<String, String> params,
                                  Response.Listener<String> listener,
                                  Response.ErrorListener errorResponseListener,
                                  String tag) {
        ErrorReporter reporter = new ErrorReporter();
        reporter.errorListener = errorResponseListener;
        reporter.params = params;
        ResponseReporter reporterCtrl = new ResponseReporter();
        reporterCtrl.listener = listener;
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append(requestLink);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramsBuilder.append(paramsBuilder.length() > 0 ? "\n" : "").append(String.format("%s:%s", entry.getKey(), entry.getValue()));
        }
        JSONObject json = new JSONObject();
        try {
            json.put("request_link", requestLink);
            JSONObject paramsJson = new JSONObject();
            for (Map.Entry<String, String> p : params.entrySet()) {
                paramsJson.put(p.getKey(), p.getValue());
            }
            json.put("data", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonStr = json.toString();
        // Volley calls the overridden methods below while running the request on its own threads,
        // not at construction time.
        Request<String> request = new StringRequest(Request.Method.POST, requestLink, reporterCtrl, reporter) {

            @Override
            public final Response<String> parseNetworkResponse(NetworkResponse response) {
                long networkTime = response.networkTimeMs;
                return super.parseNetworkResponse(response);
            }

            // Volley encodes this map as the POST body. A fresh HashMap copy is returned on each
            // call, so encoding works on a snapshot of the caller's map.
            @Override
            public final Map<String, String> getParams() {
                Map<String, String> outParams;
                outParams = new HashMap<>();
                outParams.putAll(params);
                return outParams;
            }

            // Collections.emptyMap is immutable, so it is replaced by a HashMap before the
            // User-Agent entry is put into it.
            @Override
            public final Map<String, String> getHeaders() {
                Map<String, String> m = Collections.emptyMap();
                if (m == null || m.equals(Collections.emptyMap())) {
                    m = new HashMap<>();
                }
                Context context = NetRequests.this.context;
                String osVersion, deviceModel, appVersion, appName, versionCode;
                osVersion = "Android: " + Build.VERSION.RELEASE;
                deviceModel = "Device: " + Build.MODEL;
                // Each of the three package lookups catches NameNotFoundException on its own, so
                // one failed lookup only turns its own field into "(not found)".
                try {
                    appName = "App name: " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
                } catch (PackageManager.NameNotFoundException ignored) {
                    appName = "App name: (not found)";
                }
                try {
                    appVersion = "App version: " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException ignored) {
                    appVersion = "App version: (not found)";
                }
                try {
                    versionCode = "Version code: " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException ignored) {
                    versionCode = "Version code: (not found)";
                }
                // Produces, for example, "Android: <release>; App name: <package>; Device:
                // <model>; App version: <versionName>; Version code: <versionCode>;", with a
                // trailing semicolon after the last field.
                String userAgent = String.format("%s; %s; %s; %s; %s;", osVersion, appName, deviceModel, appVersion, versionCode);
                m.put("User-Agent", userAgent);
                return m;
            }
        };
        // Responses are neither stored in nor served from Volley's cache, so each call reaches the
        // network.
        request.setShouldCache(false);
        // DefaultRetryPolicy takes an initial timeout in ms, a retry count and a backoff
        // multiplier; with 1.0 every retry keeps the same timeout. For example, "disconnect" gets
        // 1000 ms with 2 retries, so at most 3 attempts. "publicip" is matched as a prefix; the
        // other tags must match exactly.
        if (tag.equals("disconnect")) {
            request.setRetryPolicy(new DefaultRetryPolicy(1000, 2, 1.0f));
        } else if (tag.equals("adrequest")) {
            request.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
        } else if (tag.equals("status")) {
            request.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
        } else if (tag.startsWith("publicip")) {
            request.setRetryPolicy(new DefaultRetryPolicy(2000, 1, 1.0f));
        } else if (tag.equals("connect")) {
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        } else {
            // For any other tag, the connect timeout applies only when some param key contains
            // RequestParams.ACTION and its value equals RequestParams.ACTION_CONNECT. Otherwise
            // the request gets 6000 ms and a single attempt.
            boolean useLongConnection = false;
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().contains(RequestParams.ACTION) && e.getValue().equals(RequestParams.ACTION_CONNECT)) {
                    useLongConnection = true;
                    break;
                }
            }
            if (useLongConnection) {
                request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            } else {
                request.setRetryPolicy(new DefaultRetryPolicy(6000, 0, 1.0f));
            }
        }
        // The tag lets callers cancel matching requests through RequestQueue.cancelAll(tag).
        request.setTag(tag);
        RequestQueue requestQueue = this.requestQueue;
        requestQueue.add(request);
    }
}
