/*
 * Caller callbacks for RequestWithBackup: the reply JSON or the final Volley error.
 */
package com.cylenia.vpn.network.requests;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface ActionResponseListener {
    void onResponse(JSONObject jsonObject);

    void onError(VolleyError volleyError);
}
