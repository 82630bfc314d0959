/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the result of
 * MobileAds.initialize, per mediation adapter.
 */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    /** Adapter class name to its status. */
    Map<String, AdapterStatus> getAdapterStatusMap();
}
