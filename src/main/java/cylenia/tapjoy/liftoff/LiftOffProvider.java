/*
 * Runs Vungle rewarded ads as an AdProvider, reached through a lazily created singleton.
 * initialize2 starts the SDK once, using the initializing and initialized flags inherited from
 * AdProvider, and on success serves any load that preload or showAd queued beforehand.
 * loadRewardedAdUnit issues at most one Vungle.loadAd at a time, guarded by adLoading, and the
 * load and play callbacks report events for whatever loadingAdType holds when they fire. showAd
 * plays when the placement can play and otherwise starts a load, so a caller must call it again
 * after the loaded event.
 */
package cylenia.tapjoy.liftoff;

import android.app.Activity;

import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvider;
import cylenia.tapjoy.AdProvidersController;

/**
 * One Vungle placement, STANDALONE_AD_UNIT, serves both free and vip. loadingAdType only picks
 * which event codes are sent. It holds the last type passed to preload or showAd.
 */
public class LiftOffProvider extends AdProvider {
    /**
     * Created by the first getInstance call and reused after that.
     */
    public static LiftOffProvider instance;
    public final String TAG = getClass().getName();
    public String loadingAdType = "";

    /**
     * Set just before Vungle.loadAd and cleared by both loadAdCallback methods.
     */
    public boolean adLoading = false;
    /** Device id from the last initialize2 call; showAd builds the Vungle user id from it. */
    public String deviceId = "";

    public static LiftOffProvider getInstance() {
        if (instance == null) {
            instance = new LiftOffProvider();
        }

        return instance;
    }

    public final String STANDALONE_AD_UNIT = "YOUR_VUNGLE_STANDALONE_PLACEMENT_ID";

    @Override
    public void initialize2(Activity activity, String _deviceId)
    {
        deviceId = _deviceId;

        // Repeated calls never start a second init: while one runs they report in progress, and
        // once it has succeeded they report completed and serve any queued load.
        if (initializing) {
            AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_IN_PROGRESS);
            return;
        } else if (initialized) {
            AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_COMPLETED);
            loadAdIfQueued();
            return;
        }

        initializing = true;
        AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_STARTED);

        // Opted-in status is passed for both the general consent and CCPA before init.
        Vungle.Consent consentStatus = Vungle.Consent.OPTED_IN;

        Vungle.updateConsentStatus(consentStatus, "1.0.0");
        Vungle.updateCCPAStatus(consentStatus);

        // Init uses the application context; initializing stays true until one of the callbacks
        // below clears it.
        Vungle.init("YOUR_VUNGLE_APP_ID", activity.getApplicationContext(), new InitCallback() {

            @Override
            public void onSuccess() {
                // The anonymous callback reaches the inherited flags through
                // LiftOffProvider.super.
                LiftOffProvider.super.initializing = false;
                LiftOffProvider.super.initialized = true;
                AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_COMPLETED);

                loadAdIfQueued();
            }

            @Override
            public void onError(VungleException exception) {
                exception.printStackTrace();
                // Both flags are cleared so a later initialize2 call starts init again.
                LiftOffProvider.super.initializing = false;
                LiftOffProvider.super.initialized = false;
                // Init failure is reported as a load error for both types, whatever loadingAdType
                // holds, with the exception's code and message.
                AdProvidersController.getInstance().sendErrorEvent(AdEvent.FREE_REWARD_VIDEO_LOAD_ERROR, exception.getExceptionCode(), exception.getLocalizedMessage());
                AdProvidersController.getInstance().sendErrorEvent(AdEvent.VIP_REWARD_VIDEO_LOAD_ERROR, exception.getExceptionCode(), exception.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
            }
        });
    }

    /**
     * Does nothing until preload or showAd has set loadingAdType. If the placement is
     * already playable, it reports loaded without a new request.
     */
    public final void loadAdIfQueued() {
        if (!loadingAdType.isEmpty()) {
            // Example: if preload("vip") arrived during init, a successful init lands here; when
            // the placement cannot play, a load starts, otherwise VIP_REWARD_VIDEO_LOADED is sent
            // at once.
            if (Vungle.canPlayAd(STANDALONE_AD_UNIT) == false) {
                loadRewardedAdUnit();
            }
            else {
                if (loadingAdType.equals("free")) {
                    AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADED);
                } else if (loadingAdType.equals("vip")) {
                    AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_VIDEO_LOADED);
                }
            }
        }
    }

    public final void loadRewardedAdUnit() {
        // A pending load is not repeated; only the loading event for the current type is sent. If
        // preload("free") starts a load and preload("vip") arrives before it ends, the vip loading
        // event is sent now and the finished load is reported as vip.
        if (adLoading) {
            if (loadingAdType.equals("free")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADING);
            } else if (loadingAdType.equals("vip")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_VIDEO_LOADING);
            }
            return;
        }

        adLoading = true;
        Vungle.loadAd(STANDALONE_AD_UNIT, loadAdCallback);
    }

    /**
     * Both methods clear adLoading first so that a later loadRewardedAdUnit can request again,
     * then report by the loadingAdType held at the time the callback runs.
     */
    public LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String s) {
            adLoading = false;
            if (loadingAdType.equals("free")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADED);
            } else if (loadingAdType.equals("vip")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_VIDEO_LOADED);
            }
        }

        @Override
        public void onError(String s, VungleException e) {
            adLoading = false;
            if (loadingAdType.equals("free")) {
                AdProvidersController.getInstance().sendErrorEvent(AdEvent.FREE_REWARD_VIDEO_LOAD_ERROR, e.getExceptionCode(), e.getLocalizedMessage());
            } else if (loadingAdType.equals("vip")) {
                AdProvidersController.getInstance().sendErrorEvent(AdEvent.VIP_REWARD_VIDEO_LOAD_ERROR, e.getExceptionCode(), e.getLocalizedMessage());
            }
        }
    };

    /**
     * Maps Vungle play callbacks to events for the loadingAdType set by showAd; creativeId,
     * onAdStart and onAdLeftApplication send nothing.
     */
    public PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void creativeId(String creativeId) {
        }

        @Override
        public void onAdStart(String s) {
        }

        // Both onAdEnd overloads send the same dismissed event, so whichever one the SDK invokes
        // is reported.
        @Override
        public void onAdEnd(String s, boolean completed, boolean isCTAClicked) {
            if (loadingAdType.equals("free")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_DISMISSED);
            } else if (loadingAdType.equals("vip")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_DISMISSED);
            }
        }

        @Override
        public void onAdEnd(String placementID) {
            if (loadingAdType.equals("free")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_DISMISSED);
            } else if (loadingAdType.equals("vip")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_DISMISSED);
            }
        }

        @Override
        public void onAdClick(String placementID) {
            if (loadingAdType.equals("free")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_CLICKED);
            } else if (loadingAdType.equals("vip")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_CLICKED);
            }
        }

        // The reward is reported by type only; no placement or reward data is passed on.
        @Override
        public void onAdRewarded(String placementID) {
            if (loadingAdType.equals("free")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_EARNED_REWARD);
            } else if (loadingAdType.equals("vip")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_EARNED_REWARD);
            }
        }

        @Override
        public void onAdLeftApplication(String placementID) {
        }

        @Override
        public void onError(String s, VungleException e) {
            if (loadingAdType.equals("free")) {
                AdProvidersController.getInstance().sendErrorEvent(AdEvent.FREE_REWARD_AD_SHOW_ERROR, e.getExceptionCode(), e.getLocalizedMessage());
            } else if (loadingAdType.equals("vip")) {
                AdProvidersController.getInstance().sendErrorEvent(AdEvent.VIP_REWARD_AD_SHOW_ERROR, e.getExceptionCode(), e.getLocalizedMessage());
            }
        }

        @Override
        public void onAdViewed(String placementID) {
            if (loadingAdType.equals("free")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_IMPRESSION);
            } else if (loadingAdType.equals("vip")) {
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_IMPRESSION);
            }
        }
    };

    @Override
    public void onResume(Activity activity) {
        // Vungle needs nothing on resume; the device id is refreshed by initialize2.
    }

    /**
     * Re-runs initialize2 unless a run is in progress; after a successful init that only reports
     * completion and serves any queued load.
     */
    @Override
    public void ensureInitialized(Activity activity, String userId) {
        if (!initializing) {
            initialize2(activity, userId);
        }
    }

    /**
     * The type is ignored: free and vip share the one placement.
     */
    @Override
    public boolean isAdReady(String type) {
        return Vungle.canPlayAd(STANDALONE_AD_UNIT);
    }

    /**
     * Builds two lines, e.g. "Is Vungle initialized: true", then "Placements: " followed by the
     * toString of the valid placement list.
     */
    public String getStatus() {

        String vungleInitialized = "Is Vungle initialized: " + Vungle.isInitialized();
        String vunglePlacements = "Placements: " + Vungle.getValidPlacements().toString();
        return vungleInitialized + "\n" + vunglePlacements;

    }

    @Override
    public void preload(String adType) {
        // Set before the init checks so loadAdIfQueued can serve this request once init succeeds.
        // If init never started, AD_PROVIDER_NOT_INITIALIZED is sent and nothing is queued to run.
        loadingAdType = adType;
        if (initializing) {
            AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_IN_PROGRESS);
            return;
        }
        else if (!super.initialized) {
            AdProvidersController.getInstance().sendEvent(AdEvent.AD_PROVIDER_NOT_INITIALIZED);
            return;
        }

        // Reached only once init has succeeded; a load that is already pending is not repeated.
        loadRewardedAdUnit();
    }

    /**
     * The session is not used: Vungle gets only the user id.
     */
    @Override
    public void showAd(String adType, String session) {
        // Set before playing so every play callback reports for this type, and before the fallback
        // load so its callbacks report for this type too.
        loadingAdType = adType;

        if (Vungle.canPlayAd(STANDALONE_AD_UNIT)) {
            // The Vungle user id is the device id from initialize2 joined to adType as given, e.g.
            // abc and vip give abc_vip; unlike the AdMob unit, the type is not lowercased.
            String userID = String.format("%s_%s", deviceId, adType);

            // Only the user id is filled in; the other four fields are empty strings.
            Vungle.setIncentivizedFields(userID, "", "", "", "");
            AdConfig adConfig = new AdConfig();
            adConfig.setAdOrientation(2);
            adConfig.setMuted(true);

            Vungle.playAd(STANDALONE_AD_UNIT, adConfig, playAdCallback);

        } else {
            // When the placement can't play, a load starts, or the loading event is sent again if
            // one is pending, and nothing plays; showAd must be called again after the loaded
            // event.
            loadRewardedAdUnit();
        }
    }
}
