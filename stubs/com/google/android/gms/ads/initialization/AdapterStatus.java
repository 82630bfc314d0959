/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the start-up status of one
 * mediation adapter.
 */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    /** How long the adapter took to start, in milliseconds. */
    int getLatency();
}
