/*
 * Runs AdMob as an AdProvider through one shared instance. initialize2 stores the activity and
 * user ID and starts a consent request, whose listeners go on to start the SDK. preload and showAd
 * then work on a map of rewarded interstitial ads keyed by type. preload adds an entry only while
 * the map is empty. RewardedInterstitialVideoAd.clearState empties the map after a failure,
 * dismissal or reward, so the next preload builds a fresh ad.
 */
package cylenia.tapjoy.admob;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.HashMap;
import java.util.Map;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvider;
import cylenia.tapjoy.AdProvidersController;

public class AdmobProvider extends AdProvider {
    public static AdmobProvider instance = null;
    public Activity activity = null;
    public String userId = "";
    public final HashMap<String, AdmobVideoAd<?>> ads = new HashMap<>();
    public boolean consentFormLoading = false;
    public ConsentInformation consentInfo;

    /**
     * The shared provider, created on first use.
     */
    public static AdmobProvider getInstance() {
        if (instance == null) {
            instance = new AdmobProvider();
        }
        return instance;
    }


    @Override
    public void onResume(Activity activity) {
    }


    @Override
    public void ensureInitialized(Activity activity, String userId) {
        // Skips the call while initializing, a case that initialize2 would otherwise report as
        // INITIALIZATION_IN_PROGRESS.
        if (!initializing) {
            initialize2(activity, userId);
        }
    }


    @Override
    public void initialize2(Activity activity, String userId) {
        if (initializing) {
            AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_IN_PROGRESS);
            return;
        }
        this.activity = activity;
        this.userId = userId;
        // Resetting initialized makes preload refuse to load until initialized is set true again.
        initialized = false;
        initializing = true;
        AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_STARTED);

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false).build();

        // Request an update to the consent information.
        consentInfo = UserMessagingPlatform.getConsentInformation(activity);
        // The mode 0 listener receives success and the mode 1 listener receives failure.
        consentInfo.requestConsentInfoUpdate(
                activity,
                params,
                new AdmobConsentListener(this, 0),
                new AdmobConsentListener(this, 1));


    }


    @Override
    public boolean isAdReady(String type) {
        // Looks up only the entry stored under this exact type, so an ad held under "vip" is not
        // reported ready for "free".
        var video = ads.get(type);

        if (video == null) {
            return false;
        }
        return !video.loading && video.ad != null;
    }

    @Override
    public void preload(String type) {
        // Types other than free and vip create no entry, so the loop below then has nothing to
        // load.
        if (ads.size() == 0) {
            if ("free".equals(type)) {
                ads.put(type, new RewardedInterstitialVideoAd(activity, type, userId));
            } else if ("vip".equals(type)) {
                ads.put(type, new RewardedInterstitialVideoAd(activity, type, userId));
            }
        }
        if (initializing) {
            AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_IN_PROGRESS);
            return;
        }
        if (!initialized) {
            AdProvidersController.getInstance().sendEvent(AdEvent.AD_PROVIDER_NOT_INITIALIZED);
            return;
        }

        // Loads only the first entry, whatever its type.
        for (Map.Entry<String, AdmobVideoAd<?>> entry : ads.entrySet()) {
            var video = entry.getValue();
            video.load();
            break;
        }
    }

    @Override
    public void showAd(String adType, String session) {
        // With no entry, the call only starts a preload and shows nothing, so the caller must call
        // again once the ad has loaded.
        if (ads.size() == 0) {
            preload(adType);
        } else {
            AdmobVideoAd admob = null;
            for (Map.Entry<String, AdmobVideoAd<?>> entry : ads.entrySet()) {
                admob = entry.getValue();
                break;
            }

            // An ad that is still loading or not held makes the call return without any event.
            if (admob.loading || admob.ad == null) {
                return;
            }

            for (Map.Entry<String, AdmobVideoAd<?>> entry : ads.entrySet()) {

                AdmobVideoAd video = entry.getValue();
                // The caller's adType is passed on, so the held ad reports its events under that
                // type even if it was created for the other one.
                video.show(adType, session);
                break;
            }
        }
    }
}
