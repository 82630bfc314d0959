/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the outcome of one
 * mediation adapter for a request.
 */
package com.google.android.gms.ads;

public class AdapterResponseInfo {
    private final String adapterClassName;
    private final long latencyMillis;

    public AdapterResponseInfo(String adapterClassName, long latencyMillis) {
        this.adapterClassName = adapterClassName;
        this.latencyMillis = latencyMillis;
    }

    @Override
    public String toString() {
        return "AdapterResponseInfo{adapter=" + adapterClassName + ", latency=" + latencyMillis + "ms}";
    }
}
