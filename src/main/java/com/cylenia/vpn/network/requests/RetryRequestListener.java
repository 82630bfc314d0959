/*
 * Package-private callbacks through which RequestWithRetry hands back a parsed reply or its final
 * error.
 */
package com.cylenia.vpn.network.requests;

import com.android.volley.VolleyError;

import org.json.JSONObject;

interface RetryRequestListener {
    void onResponse(JSONObject jsonObject);

    void onError(VolleyError volleyError);
}
