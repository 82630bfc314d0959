/*
 * Wraps one AdMob rewarded ad of a single type, free or vip, and turns its SDK callbacks into
 * events sent through the AdProvidersController singleton. loadAd builds a request carrying Vungle
 * mediation extras and IronSource server parameters, then stores the ad that RewardedAd.load
 * returns in rewardedAd; showAd plays that stored ad. The rewardVideoIsLoading flag and the
 * rewardedAd field together decide whether loadAd starts a request, reports an ad it already
 * holds, or only reports loading. clearAd drops the ad after dismissal, a show error, a load error
 * or a reward, and removes this type from AdmobProvider's ads, so the next loadAd starts fresh.
 */
package cylenia.tapjoy.admob;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.ironsource.mediationsdk.IronSource;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvidersController;

public class AdmobAdUnit {
    public final String TAG = getClass().getName();
    public Activity activity;
    public String type = ""; /** free, vip */
    public String deviceId = "";
    /**
     * True from the moment loadAd starts a request until either load callback runs; it stops a
     * second request for this unit while one is pending.
     */
    public boolean rewardVideoIsLoading = false;


    public RewardedAd rewardedAd = null;

    public AdmobAdUnit(Activity activity, String type, String deviceId) {
        this.activity = activity;
        this.type = type;
        this.deviceId = deviceId;

    }

    public class AdType {
        public static final String FREE = "free";
        public static final String VIP = "vip";
    }

    /**
     * Attached to each ad in onAdLoaded; every handler picks the free or vip code from type, and a
     * type that is neither sends nothing.
     */
    public FullScreenContentCallback rewardedVideoContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (type.equals(AdType.FREE)) {
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_CLICKED);
            } else if (type.equals(AdType.VIP)) {
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_CLICKED);
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            // Clearing here matters because loadAd returns early while rewardedAd is non-null;
            // without it, the next loadAd would report the used ad as loaded.
            clearAd();

            if (type.equals(AdType.FREE)) {
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_DISMISSED);
            } else if (type.equals(AdType.VIP)) {
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_DISMISSED);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);

            clearAd();

            if (type.equals(AdType.FREE)) {
                AdProvidersController.getInstance().sendErrorEvent(AdEvent.FREE_REWARD_AD_SHOW_ERROR, adError.getCode(), adError.getMessage());
            } else if (type.equals(AdType.VIP)) {
                AdProvidersController.getInstance().sendErrorEvent(AdEvent.VIP_REWARD_AD_SHOW_ERROR, adError.getCode(), adError.getMessage());
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (type.equals(AdType.FREE)) {
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_IMPRESSION);
            } else if (type.equals(AdType.VIP)) {
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_IMPRESSION);
            }
        }

        /* Called when ad is shown. */
        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            if (type.equals(AdType.FREE)) {
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_SHOWED_FULL_SCREEN);
            } else if (type.equals(AdType.VIP)) {
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_SHOWED_FULL_SCREEN);
            }
        }
    };

    public void loadAd() {

        // An ad already held is reported as loaded, and no request is made.
        if (this.rewardedAd != null) {
            if (type.equals(AdType.FREE)) {
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADED);
            } else if (type.equals(AdType.VIP)) {
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_VIDEO_LOADED);
            }
            return;
        }

        if (type.equals(AdType.FREE)) {
            AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADING);
        } else if (type.equals(AdType.VIP)) {
            AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_VIDEO_LOADING);
        }


        // The loading event above is sent on every call, but a request that is already pending
        // makes this call stop here, so repeated calls produce one request.
        if (this.rewardVideoIsLoading) {
            return;
        }

        this.rewardVideoIsLoading = true;

        String appId = "";
        String placementId = "";
        if (type.equals(AdType.FREE)) {
            // For a type that is neither free nor vip, both ids stay empty.
            appId = "YOUR_ADMOB_FREE_REWARDED_AD_UNIT_ID";
            placementId = "YOUR_VUNGLE_FREE_PLACEMENT_ID";
        } else if (type.equals(AdType.VIP)) {
            appId = "YOUR_ADMOB_VIP_REWARDED_AD_UNIT_ID";
            placementId = "YOUR_VUNGLE_VIP_PLACEMENT_ID";
        }

        // The Vungle user id joins the device id and the lowercased type, e.g. deviceId abc with
        // type free gives abc_free.
        String userId = String.format("%s_%s", deviceId, type.toLowerCase());

        // Clearing first leaves only the data key, set to this unit's type, among IronSource's
        // rewarded server parameters.
        IronSource.clearRewardedVideoServerParameters();
        Map<String, String> serverParameters = new HashMap<String, String>();
        serverParameters.put("data", type);
        IronSource.setRewardedVideoServerParameters(serverParameters);

        Bundle extras = new VungleExtrasBuilder(new String[]{placementId})
                .setUserId(userId)
                .build();

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(VungleAdapter.class, extras)
                .build();

        // Loading is asynchronous; each callback below resets rewardVideoIsLoading so that a later
        // loadAd can request again.
        RewardedAd.load(this.activity, appId, adRequest, new RewardedAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {

                // Handle the error.
                ResponseInfo response = adError.getResponseInfo();
                List<AdapterResponseInfo> adNetworks = response != null ? response.getAdapterResponses() : null;

                rewardVideoIsLoading = false;

                clearAd();

                if (type.equals(AdType.FREE)) {
                    AdProvidersController.getInstance().sendErrorEvent(AdEvent.FREE_REWARD_VIDEO_LOAD_ERROR, adError.getCode(), adError.getMessage());
                } else if (type.equals(AdType.VIP)) {
                    AdProvidersController.getInstance().sendErrorEvent(AdEvent.VIP_REWARD_VIDEO_LOAD_ERROR, adError.getCode(), adError.getMessage());
                }
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd _rewardedAd) {
                // Ad successfully loaded.
                rewardedAd = _rewardedAd;

                // The shared content callback is set before the loaded event goes out, so a show
                // started in response to that event reports through it.
                rewardedAd.setFullScreenContentCallback(rewardedVideoContentCallback);

              // Server-side verification gets the bare deviceId as its user id and the type as
              // custom data, unlike the suffixed user id given to Vungle.
              ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .setCustomData(type)
                    .setUserId(deviceId)
                    .build();
              
                rewardedAd.setServerSideVerificationOptions(options);

                rewardVideoIsLoading = false;
                if (type.equals(AdType.FREE)) {
                    AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADED);
                } else if (type.equals(AdType.VIP)) {
                    AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_VIDEO_LOADED);
                }
            }
          });
    }

    public boolean isAdReady() {
        // Ready only when no request is pending and an ad is held; after clearAd it stays false
        // until the next load succeeds.
        return !this.rewardVideoIsLoading && rewardedAd != null;
    }

    public void showAd() {
      // Call only after isAdReady returns true, because rewardedAd is used here without a null
      // check.
      rewardedAd.show(this.activity, new OnUserEarnedRewardListener() {
          @Override
          public void onUserEarnedReward(@NonNull RewardItem reward) {
              // Earning the reward clears the ad, as dismissal also does, so the next loadAd
              // requests a new one.
              clearAd();

              if (type.equals(AdType.FREE)) {
                  AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_EARNED_REWARD);
              } else if (type.equals(AdType.VIP)) {
                  AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_EARNED_REWARD);
              }
          }
      });
    }

    /**
     * Leaves rewardVideoIsLoading untouched; the load callbacks own that flag.
     */
    public final void clearAd() {
        rewardedAd = null;
        AdmobProvider.getInstance().ads.remove(type);
    }
}
