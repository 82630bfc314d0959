/*
 * Acts as an ad provider with no ads. Initialization reports completion straight away, only the
 * "free" type claims to be ready, and every preload or show request answers with a load error for
 * either the VIP or the free reward video. The lifecycle hooks do nothing.
 */
package cylenia.tapjoy.local;

import android.app.Activity;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvider;
import cylenia.tapjoy.AdProvidersController;

public class LocalAdProvider extends AdProvider {
    public static LocalAdProvider instance;

    @Override
    public final void initialize2(Activity activity, String key) {
        AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_COMPLETED);
    }

    @Override
    public final boolean isAdReady(String adType) {
        // The comparison is exact and case-sensitive, so "Free" and "vip" both report not ready.
        return adType.equals("free");
    }

    @Override
    public final void preload(String adType) {
        if (adType.equals("vip"))
            AdProvidersController.getInstance()
                    .sendErrorEvent(AdEvent.VIP_REWARD_VIDEO_LOAD_ERROR, -1, "VIP ads not available");
        else AdProvidersController.getInstance()
                .sendErrorEvent(AdEvent.FREE_REWARD_VIDEO_LOAD_ERROR, -1, "Rewarded ads not available");
    }

    @Override
    public final void showAd(String adType, String placeMent) {
        // Any type other than exactly "vip" is reported as a free reward video error, always with
        // code -1.
        if (adType.equals("vip"))
            AdProvidersController.getInstance()
                    .sendErrorEvent(AdEvent.VIP_REWARD_VIDEO_LOAD_ERROR, -1, "VIP ads not available");
        else AdProvidersController.getInstance()
                .sendErrorEvent(AdEvent.FREE_REWARD_VIDEO_LOAD_ERROR, -1, "Rewarded ads not available");

    }

    @Override
    public final void onResume(Activity activity) {

    }

    @Override
    public final void ensureInitialized(Activity activity, String key) {

    }
}
