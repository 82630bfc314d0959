/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): SDK start-up. There are no
 * mediation adapters here, so initialisation completes at once with an empty adapter map. It also
 * plays the ad server's part in server-side verification: the publisher's callback URL (set on the
 * ad network, here by the publisher's server when it starts) gets user_id and custom_data of each
 * earned reward.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

public final class MobileAds {
    private static volatile InitializationStatus initializationStatus;

    /** The publisher's server-side verification callback URL; null: rewards are not verified. */
    public static volatile String rewardCallbackUrl;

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

    /**
     * Calls the verification callback (GET with user_id and custom_data) off the main thread, then
     * runs next whatever the answer.
     */
    public static void verifyReward(ServerSideVerificationOptions options, Runnable next) {
        String url = rewardCallbackUrl;
        if (url == null) {
            next.run();
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url + "?user_id="
                        + URLEncoder.encode(options.getUserId(), StandardCharsets.UTF_8) + "&custom_data="
                        + URLEncoder.encode(options.getCustomData(), StandardCharsets.UTF_8)).openConnection();
                connection.getResponseCode();
                connection.disconnect();
            } catch (IOException ignored) {
                // the reward stays unverified, as when the callback is not reached
            }
            next.run();
        }, "ad-reward-verification").start();
    }
}
