/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): SDK start-up. There are no
 * mediation adapters here, so initialisation completes at once with an empty adapter map.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public final class MobileAds {
    private static volatile InitializationStatus initializationStatus;

    private MobileAds() {
    }

    /**
     * Starts the SDK. The listener is called on the main thread once it is done; repeated calls
     * call their listener again.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Map<String, AdapterStatus> adapters = Collections.emptyMap();
        InitializationStatus status = () -> adapters;
        initializationStatus = status;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }

    /**
     * The status of the last initialize call, or null before the first one.
     */
    public static InitializationStatus getInitializationStatus() {
        return initializationStatus;
    }
}
