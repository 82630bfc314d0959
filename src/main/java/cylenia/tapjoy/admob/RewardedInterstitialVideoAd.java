/*
 * Wraps one AdMob rewarded interstitial ad for the free or vip type and reports each step of its
 * life as an AdEvent through AdProvidersController. load requests an ad unless one is loading or a
 * fresh one is held, and times the request with AdLoadingTimer. show attaches server-side
 * verification data and displays the ad. One full-screen callback is built once and attached to
 * each loaded ad. A failure, a dismissal or a reward ends in clearState, which drops the ad and
 * empties AdmobProvider's ad map, so the provider builds a new instance on its next preload.
 */
package cylenia.tapjoy.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdLoadingTimer;
import cylenia.tapjoy.AdProvidersController;
import cylenia.tapjoy.ironsource.LoadingAdInfo;

public class RewardedInterstitialVideoAd extends AdmobVideoAd<RewardedInterstitialAd> {
    public final AdLoadingTimer loadingTimer;
    public final FullScreenContentCallback contentCallback;
    /**
     * Epoch milliseconds when the current ad loaded, or 0 when none is held. load uses it to
     * expire old ads.
     */
    public long loadedAt;

    public RewardedInterstitialVideoAd(Activity activity, String type, String userId) {
        tag = getClass().getName();
        loading = false;
        ad = null;

        this.activity = activity;
        adType = type;
        this.userId = userId;
        loadedAt = 0;

        loadingTimer = new AdLoadingTimer();

        // The callbacks read adType when they fire, so a type set later by show decides which
        // events they send. Types other than free and vip send none.
        contentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                if(adType.equals("free")){
                    AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_SHOWED_FULL_SCREEN);
                } else if(adType.equals("vip")){
                    AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_SHOWED_FULL_SCREEN);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if(adType.equals("free")){
                    AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_IMPRESSION);
                } else if(adType.equals("vip")){
                    AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_IMPRESSION);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);

                // clearState runs before the event is sent, so a receiver checking isAdReady at
                // that point sees no ad.
                clearState();
                if(adType.equals("free")){
                    AdProvidersController.getInstance().sendErrorEvent(AdEvent.FREE_REWARD_AD_SHOW_ERROR, adError.getCode(), adError.getMessage());
                } else if(adType.equals("vip")){
                    AdProvidersController.getInstance().sendErrorEvent(AdEvent.VIP_REWARD_AD_SHOW_ERROR, adError.getCode(), adError.getMessage());
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                clearState();
                if(adType.equals("free")){
                    AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_DISMISSED);
                } else if(adType.equals("vip")){
                    AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_DISMISSED);
                }
            }

            @Override
            public void onAdClicked() {
                if(adType.equals("free")){
                    AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_CLICKED);
                } else if(adType.equals("vip")){
                    AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_CLICKED);
                }
            }
        };
    }

    @Override
    public final void load() {
        // A second load while one is running starts no new request and only repeats the LOADING
        // event.
        if (loading) {
            if(adType.equals("free")){
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADING);
            } else if(adType.equals("vip")){
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_VIDEO_LOADING);
            }
            return;
        }

        // A loaded ad is dropped after 50 minutes.
        if (System.currentTimeMillis() - (50 * 60 * 1000) > loadedAt) {
            ad = null;
            loadedAt = 0;
        }

        // A held ad that has not expired is reported as loaded again, with no load time and no
        // adapter details.
        if (ad != null) {
            if(adType.equals("free")){
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADED);
            } else if(adType.equals("vip")){
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_VIDEO_LOADED);
            }
            return;
        }

        if(adType.equals("free")){
            AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADING);
        } else if(adType.equals("vip")){
            AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_VIDEO_LOADING);
        }

        // endTime is reset to 0 so that elapsedMillis reads 0 until the request ends.
        loadingTimer.startTime = System.currentTimeMillis();
        loadingTimer.endTime = 0L;
        loading = true;
        RewardedInterstitialAd.load(
                activity,
                "ADMOB_REWARDED_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                        // The loaded adapter's response info is checked for null. Its text becomes
                        // the event message, and an empty string is left out of the broadcast.
                        var adapter = rewardedInterstitialAd.getResponseInfo().getLoadedAdapterResponseInfo();

                        var adsInfo = adapter != null ? adapter.toString() : "";

                        ad = rewardedInterstitialAd;
                        loadedAt = System.currentTimeMillis();
                        // The shared callback is attached before any show, so that the ad's
                        // full-screen events are reported.
                        ad.setFullScreenContentCallback(contentCallback);
                        loading = false;
                        loadingTimer.endTime = System.currentTimeMillis();

                        if(adType.equals("free")){
                            // For example, a request started at 1,000 ms and ended at 3,500 ms
                            // broadcasts an adLoadTime of 2,500.
                            AdProvidersController.getInstance().broadcastEvent(AdEvent.FREE_REWARD_VIDEO_LOADED, 0, adsInfo, loadingTimer.elapsedMillis());
                        } else if(adType.equals("vip")){
                            AdProvidersController.getInstance().broadcastEvent(AdEvent.VIP_REWARD_VIDEO_LOADED, 0, adsInfo, loadingTimer.elapsedMillis());
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        loading = false;
                        loadingTimer.endTime = System.currentTimeMillis();
                        // clearState also empties AdmobProvider's map, so the provider no longer
                        // holds this instance after a failed load.
                        clearState();
                        if(adType.equals("free")){
                            AdProvidersController.getInstance().broadcastEvent(AdEvent.FREE_REWARD_VIDEO_LOAD_ERROR, loadAdError.getCode(), loadAdError.getMessage(), loadingTimer.elapsedMillis());
                        } else if(adType.equals("vip")){
                            AdProvidersController.getInstance().broadcastEvent(AdEvent.VIP_REWARD_VIDEO_LOAD_ERROR, loadAdError.getCode(), loadAdError.getMessage(), loadingTimer.elapsedMillis());
                        }
                    }
                }
        );
    }

    /**
     * Shows the ad to the user.
     */
    @Override
    public final void show(String adType, String session) {
        // Overwrites the stored type so that the full-screen callbacks and the reward listener
        // report under the type the caller asked for. ad must be non-null, which
        // AdmobProvider.showAd checks beforehand.
        this.adType = adType;
        LoadingAdInfo info = new LoadingAdInfo();
        info.type = this.adType;
        info.session = session;
        // LoadingAdInfo.toJson serializes the type and session into the custom data, and userId is
        // set alongside it, for AdMob's server-side reward verification.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                .setCustomData(info.toJson())
                .setUserId(userId)
                .build();

        ad.setServerSideVerificationOptions(options);
        ad.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // Clearing here drops the ad as soon as the reward is earned, so it cannot be
                // shown again. A dismissal callback then clears again with no further effect.
                clearState();
                if (adType.equals("free")) {
                    AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_EARNED_REWARD);
                } else if (adType.equals("vip")) {
                    AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_EARNED_REWARD);
                }
            }
        });
    }

    /**
     * Creates AdmobProvider's shared instance if it is absent, then empties its whole ad map, not
     * only this ad's entry.
     */
    public final void clearState() {
        ad = null;
        loadedAt = 0;
        if (AdmobProvider.instance == null) {
            AdmobProvider.instance = new AdmobProvider();
        }
        AdmobProvider.instance.ads.clear();
    }
}
