/*
 * Adapts the ironSource LevelPlay SDK to AdProvider for one rewarded-video unit serving two
 * request kinds, free and vip. initialize2 applies consent, the user ID and the manual-load
 * listener before init, and the init callback calls notifyIfLoaded. preload, showAd and
 * notifyIfLoaded all lead to requestLoad, which starts at most one SDK load at a time. The shared
 * loadingInfo keeps the latest requested type and session, and every listener callback picks FREE
 * or VIP events from it, so any other type produces no event.
 */
package cylenia.tapjoy.ironsource;

import android.app.Activity;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityCustomMediationRevenue;
import com.ironsource.adqualitysdk.sdk.ISAdQualityMediationNetwork;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.HashMap;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdLoadingTimer;
import cylenia.tapjoy.AdProvider;
import cylenia.tapjoy.AdProvidersController;

public class IronSourceProvider extends AdProvider {
    public static IronSourceProvider instance;

    public final String tag = this.getClass().getName();
    /**
     * preload and showAd overwrite this, so callbacks report under whichever type was requested
     * last, even when the ad was loaded for the other type.
     */
    public final LoadingAdInfo loadingInfo = new LoadingAdInfo();

    /**
     * Registered in initialize2 before init. Because this is the manual listener, ads load only
     * when requestLoad calls loadRewardedVideo.
     */
    public final LevelPlayRewardedVideoManualListener rewardedVideoListener = new LevelPlayRewardedVideoManualListener() {
        @Override
        public final void onAdClicked(Placement placement, AdInfo adInfo) {
            if (loadingInfo.type.equals(LoadingAdInfo.TYPE_FREE))
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_CLICKED);
            else if (loadingInfo.type.equals(LoadingAdInfo.TYPE_VIP))
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_CLICKED);
        }

        @Override
        public final void onAdClosed(AdInfo adInfo) {
            if (loadingInfo.type.equals(LoadingAdInfo.TYPE_FREE))
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_DISMISSED);
            else if (loadingInfo.type.equals(LoadingAdInfo.TYPE_VIP))
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_DISMISSED);
        }

        @Override
        public final void onAdLoadFailed(IronSourceError ironSourceError) {
            // Clearing the in-flight flag on failure lets the next requestLoad start a new load;
            // otherwise requestLoad would keep returning early.
            loadingRewardedVideo = false;

            // endTime is stamped before elapsedMillis is read, so the broadcast carries the time
            // since requestLoad set startTime.
            loadingTimer.endTime = System.currentTimeMillis();

            if (loadingInfo.type.equals(LoadingAdInfo.TYPE_FREE))
                AdProvidersController.getInstance().broadcastEvent(AdEvent.FREE_REWARD_VIDEO_LOAD_ERROR, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage(), loadingTimer.elapsedMillis());
            else if (loadingInfo.type.equals(LoadingAdInfo.TYPE_VIP))
                AdProvidersController.getInstance().broadcastEvent(AdEvent.VIP_REWARD_VIDEO_LOAD_ERROR, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage(), loadingTimer.elapsedMillis());
        }

        @Override
        public final void onAdOpened(AdInfo adInfo) {
            if (loadingInfo.type.equals(LoadingAdInfo.TYPE_FREE))
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_IMPRESSION);
            else if (loadingInfo.type.equals(LoadingAdInfo.TYPE_VIP))
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_IMPRESSION);
        }

        @Override
        public final void onAdReady(AdInfo adInfo) {
            loadingRewardedVideo = false;

            loadingTimer.endTime = System.currentTimeMillis();

            // A successful load broadcasts error code 0, with the ad info as the message.
            if (loadingInfo.type.equals(LoadingAdInfo.TYPE_FREE))
                AdProvidersController.getInstance().broadcastEvent(AdEvent.FREE_REWARD_VIDEO_LOADED, 0, adInfo.toString(), loadingTimer.elapsedMillis());
            else if (loadingInfo.type.equals(LoadingAdInfo.TYPE_VIP))
                AdProvidersController.getInstance().broadcastEvent(AdEvent.VIP_REWARD_VIDEO_LOADED, 0, adInfo.toString(), loadingTimer.elapsedMillis());
        }

        @Override
        public final void onAdRewarded(Placement placement, AdInfo adInfo) {
            // On each reward, the ad's revenue and placement name are reported to Ad Quality as
            // self-mediated rewarded-video revenue.
            final ISAdQualityCustomMediationRevenue revenue = new ISAdQualityCustomMediationRevenue.Builder()
            .setMediationNetwork(ISAdQualityMediationNetwork.SELF_MEDIATED)
            .setAdType(ISAdQualityAdType.REWARDED_VIDEO)
            .setPlacement(placement.getPlacementName())
            .setRevenue(adInfo.getRevenue())
            .build();

            IronSourceAdQuality.getInstance().sendCustomMediationRevenue(revenue);

            if (loadingInfo.type.equals(LoadingAdInfo.TYPE_FREE))
                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_EARNED_REWARD);
            else if (loadingInfo.type.equals(LoadingAdInfo.TYPE_VIP))
                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_EARNED_REWARD);
        }

        @Override
        public final void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
            if (loadingInfo.type.equals(LoadingAdInfo.TYPE_FREE))
                AdProvidersController.getInstance().sendErrorEvent(AdEvent.FREE_REWARD_AD_SHOW_ERROR, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
            else if (loadingInfo.type.equals(LoadingAdInfo.TYPE_VIP))
                AdProvidersController.getInstance().sendErrorEvent(AdEvent.VIP_REWARD_AD_SHOW_ERROR, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
        }
    };

    /**
     * True from the loadRewardedVideo call in requestLoad until onAdReady or onAdLoadFailed runs.
     */
    public boolean loadingRewardedVideo = false;
    public final AdLoadingTimer loadingTimer = new AdLoadingTimer();

    @Override
    public final boolean isAdReady(String type) {
        // The type is ignored because both kinds share the single rewarded-video unit.
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public final void initialize2(Activity activity, String userID) {
        // A repeat call during init only reports progress and does not start a second init.
        if (this.initializing) {
            AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_IN_PROGRESS);
            return;
        }

        // Once initialized, a call re-reports completion and replays any pending request through
        // notifyIfLoaded.
        if (initialized) {
            AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_COMPLETED);
            this.notifyIfLoaded();
            return;
        }

        this.initializing = true;

        AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_STARTED);

        // Consent, metadata, user ID and listener are applied before IronSource.init, so they are
        // in place when the SDK starts.
        IronSource.setConsent(true);
        IronSource.setMetaData("do_not_sell", "true");
        IronSource.setUserId(userID);
        IronSource.shouldTrackNetworkState(activity, true);
        IronSource.setLevelPlayRewardedVideoManualListener(rewardedVideoListener);

        // Init covers only the rewarded-video unit. The callback mirrors the already-initialized
        // branch, so a request made during init is served once it completes.
        IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", (InitializationListener) () -> {
            initializing = false;
            initialized = true;

            AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_COMPLETED);
            notifyIfLoaded();
        }, IronSource.AD_UNIT.REWARDED_VIDEO);

        new ISAdQualityConfig.Builder().setUserId(userID);

        // The Ad Quality SDK is initialized separately; onAdRewarded later sends it revenue.
        IronSourceAdQuality.getInstance().initialize(activity, "YOUR_IRONSOURCE_APP_KEY");
    }

    @Override
    public final void preload(String type) {
        // The type is recorded before the guards. For example, preload("vip") during init stores
        // "vip", the init callback's notifyIfLoaded sees a non-empty type, and it calls
        // requestLoad.
        loadingInfo.type = type;

        if (initializing) {
            AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_IN_PROGRESS);
            return;
        }

        if (!initialized) {
            AdProvidersController.getInstance().sendEvent(AdEvent.AD_PROVIDER_NOT_INITIALIZED);
            return;
        }

        this.requestLoad();
    }

    public final void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    @Override
    public final void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    /**
     * Re-runs initialize2 unless a run is in progress; once initialized that only reports
     * completion and resumes any pending request.
     */
    @Override
    public final void ensureInitialized(Activity activity, String userID) {
        if (!initializing) {
            initialize2(activity, userID);
        }
    }

    @Override
    public final void showAd(String type, String session) {
        // The session is stored here so toJson can include it in the show's server parameters.
        loadingInfo.type = type;
        loadingInfo.session = session;

        final boolean isReady = IronSource.isRewardedVideoAvailable();

        if (isReady) {
            // Clearing the dynamic user ID and any earlier server parameters keeps data from a
            // previous show from carrying over.
            IronSource.setDynamicUserId("");
            IronSource.clearRewardedVideoServerParameters();

            HashMap<String, String> params = new HashMap<>();
            // The data value is loadingInfo's JSON, for example {"type":"vip","session":"s1"}; the
            // session key is left out when the session is empty.
            params.put("data", loadingInfo.toJson());

            IronSource.setRewardedVideoServerParameters(params);
            IronSource.showRewardedVideo();
        } else {
            // When no ad is available, this only requests a load; a later onAdReady reports the
            // load but does not show the ad.
            this.requestLoad();
        }
    }

    public final void notifyIfLoaded() {
        // An empty type means no request has been recorded yet, so there is nothing to replay
        // after init.
        if (loadingInfo.type.isEmpty())
            return;

        final boolean isLoaded = IronSource.isRewardedVideoAvailable();

        if (!isLoaded) {
            this.requestLoad();
            return;
        }

        if (loadingInfo.type.equals(LoadingAdInfo.TYPE_FREE))
            AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADED);
        else if (loadingInfo.type.equals(LoadingAdInfo.TYPE_VIP))
            AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_VIDEO_LOADED);
    }

    public final void requestLoad() {
        // If an ad is already available, loaded is reported at once with code 0 and an empty
        // message, and no new load starts.
        final boolean isLoaded = IronSource.isRewardedVideoAvailable();

        if (isLoaded) {
            if (loadingInfo.type.equals(LoadingAdInfo.TYPE_FREE))
                AdProvidersController.getInstance().sendErrorEvent(AdEvent.FREE_REWARD_VIDEO_LOADED, 0, "");
            else if (loadingInfo.type.equals(LoadingAdInfo.TYPE_VIP))
                AdProvidersController.getInstance().sendErrorEvent(AdEvent.VIP_REWARD_VIDEO_LOADED, 0, "");
            return;
        }

        // The loading event is sent on every call, even while a load is in flight, so duplicate
        // requests each get a loading notice but trigger only one SDK load.
        if (loadingInfo.type.equals(LoadingAdInfo.TYPE_FREE))
            AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADING);
        else if (loadingInfo.type.equals(LoadingAdInfo.TYPE_VIP))
            AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_VIDEO_LOADING);

        String.format("reward video is loading, type: %s", loadingInfo.type);

        // already loading, so skip loading
        if (loadingRewardedVideo) {
            return;
        }

        // Setting the flag and resetting endTime to 0 before loadRewardedVideo marks this load as
        // unfinished until a listener callback stamps endTime.
        loadingRewardedVideo = true;
        loadingTimer.startTime = System.currentTimeMillis();
        loadingTimer.endTime = 0L;

        IronSource.loadRewardedVideo();
    }
}
