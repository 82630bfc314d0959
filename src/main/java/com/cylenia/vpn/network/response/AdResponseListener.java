/*
 * Callback that receives a parsed AdRequestResponse for an ad request.
 */
package com.cylenia.vpn.network.response;

public interface AdResponseListener {
    public void onAdResponse(AdRequestResponse response);
}
