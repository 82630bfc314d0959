/*
 * Manages a rewarded video ad for the free or vip tier, using fields shared through AdmobVideoAd.
 * load() reports "loading" while a request is in flight, drops a cached ad past its age limit,
 * reports "loaded" when a cached ad remains, and otherwise starts a request whose result
 * RewardedVideoAd$1 writes back. show() needs a prior successful load, since it calls ad directly,
 * and RewardedVideoAd$3 handles the reward.
 */
package cylenia.tapjoy.admob;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvidersController;

public class RewardedVideoAd extends AdmobVideoAd<RewardedAd> {
    /**
     * Milliseconds at which the current ad loaded; 0 means none held.
     */
    public long loadTime;
    @Override
    public final void load() {
        if (loading) {
            String.format("reward video is loading, type: %s", adType);
            if (adType.equals("free")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADING);
            } else if (adType.equals("vip")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_VIDEO_LOADING);
            }
            return;
        }
        // a loaded ad older than 50 minutes is dropped
        if (System.currentTimeMillis() - 3000000L > loadTime) {
            ad = null;
            loadTime = 0L;
        }
        if (ad != null) {
            String.format("reward video is ready, type: %s", adType);
            if (adType.equals("free")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADED);
            } else if (adType.equals("vip")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_VIDEO_LOADED);
            }
            return;
        }

        if (adType.equals("free")) {
            AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADING);
        } else if (adType.equals("vip")) {
            AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_VIDEO_LOADING);
        }

        // Set before the request so repeat calls return early until the load callback resets it.
        loading = true;
        String adUnits = "";
        // Types other than free or vip leave the ad unit id empty.
        if (adType.equals("free")) {
            adUnits = "FREE_REWARDED_AD_UNIT_ID";
        } else if (adType.equals("vip")) {
            adUnits = "VIP_REWARDED_AD_UNIT_ID";
        }
        AdRequest rewardedAdRequest = new AdRequest.Builder().build();
        RewardedVideoAd$1 rewardAdLoadCallback = new RewardedVideoAd$1(this);
        // The outcome arrives later in RewardedVideoAd$1, not on return.
        RewardedAd.load(activity, adUnits, rewardedAdRequest, rewardAdLoadCallback);
    }

    /**
     * The session is not sent: the custom data holds the type alone.
     */
    @Override
    public final void show(final String type, String session) {
        // Overwrites adType, so events from a later load() use the type last shown.
        this.adType = type;
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setCustomData(this.adType).setUserId(userId).build();
        ad.setServerSideVerificationOptions(options);
        ad.show(activity, new RewardedVideoAd$3(this, type));
    }
}
