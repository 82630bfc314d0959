/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a rewarded interstitial ad.
 * There is no ad server here: every load fails with "no fill" on the main thread, so no
 * RewardedInterstitialAd is ever handed out.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import java.util.Collections;

public abstract class RewardedInterstitialAd {

    /**
     * Requests a rewarded interstitial for the ad unit; the answer comes on the main thread. No
     * ad is served, so it is always onAdFailedToLoad with ERROR_CODE_NO_FILL.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedInterstitialAdLoadCallback loadCallback) {
        LoadAdError noFill = new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.",
                new ResponseInfo(Collections.emptyList(), null));
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdFailedToLoad(noFill));
    }

    public abstract ResponseInfo getResponseInfo();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void setServerSideVerificationOptions(ServerSideVerificationOptions options);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
