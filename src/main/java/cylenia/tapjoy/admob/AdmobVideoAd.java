package cylenia.tapjoy.admob;

import android.app.Activity;

/**
 * VideoAdClass is the AdMob ad class held in ad. AdmobProvider reads ad and loading to decide
 * whether an ad is ready.
 */
public abstract class AdmobVideoAd<VideoAdClass> {
    public String userId;
    public String adType;
    public String tag;
    public Activity activity;

    public VideoAdClass ad;
    public boolean loading;

    public abstract void load();

    public abstract void show(String adType, String session);

    /**
     * Called once the Mobile Ads SDK has finished initializing: a load requested while it was
     * initializing goes ahead now (an ad still held is reported as loaded).
     */
    public void onInitialized() {
        load();
    }

}
