/*
 * Declares an error listener variant whose callback receives no Volley error.
 */
package com.cylenia.vpn.network;

import com.android.volley.Response;

public class CustomResponse {
    public interface Error extends Response.ErrorListener {
        void onCustomError();
    }
}
