/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a rewarded interstitial ad.
 * Every load is filled at once with an ad that has no content: shown, it reports showed and
 * impression, has the ad server verify the reward with the publisher's server (MobileAds), then
 * reports the earned reward and the dismissal, all on the main thread.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import java.util.Collections;

public abstract class RewardedInterstitialAd {

    /**
     * Requests a rewarded interstitial for the ad unit; the loaded ad comes on the main thread.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedInterstitialAdLoadCallback loadCallback) {
        RewardedInterstitialAd ad = new Served();
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(ad));
    }

    public abstract ResponseInfo getResponseInfo();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void setServerSideVerificationOptions(ServerSideVerificationOptions options);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);

    private static final class Served extends RewardedInterstitialAd {
        private final ResponseInfo responseInfo = new ResponseInfo(Collections.emptyList(), null);
        private FullScreenContentCallback callback = new FullScreenContentCallback() {
        };
        private ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().build();

        @Override
        public ResponseInfo getResponseInfo() {
            return responseInfo;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
            this.options = options;
        }

        @Override
        public void show(Activity activity, OnUserEarnedRewardListener listener) {
            Handler main = new Handler(Looper.getMainLooper());
            main.post(() -> {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
                MobileAds.verifyReward(options, () -> main.post(() -> {
                    listener.onUserEarnedReward(new RewardItem() {
                    });
                    callback.onAdDismissedFullScreenContent();
                }));
            });
        }
    }
}
