/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): what the ad server answered
 * to a request, per mediation adapter tried.
 */
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.List;

public class ResponseInfo {
    private final List<AdapterResponseInfo> adapterResponses;
    private final AdapterResponseInfo loadedAdapterResponseInfo;

    public ResponseInfo(List<AdapterResponseInfo> adapterResponses, AdapterResponseInfo loadedAdapterResponseInfo) {
        this.adapterResponses = Collections.unmodifiableList(adapterResponses);
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    /** Every adapter that was tried, in order. */
    public List<AdapterResponseInfo> getAdapterResponses() {
        return adapterResponses;
    }

    /** The adapter that delivered the ad, or null when none did. */
    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }

    @Override
    public String toString() {
        return "ResponseInfo{adapters=" + adapterResponses + ", loaded=" + loadedAdapterResponseInfo + "}";
    }
}
