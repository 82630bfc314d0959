package cylenia.tapjoy.admob;

import android.app.Activity;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

/**
 * The type parameter is unused by these members. AdmobProvider reads ad and loading to decide
 * whether an ad is ready.
 */
public abstract class AdmobVideoAd<VideoAdClass> {
    public String userId;
    public String adType;
    public String tag;
    public Activity activity;

    public RewardedInterstitialAd ad;
    public boolean loading;

    public abstract void load();

    public abstract void show(String adType, String session);

}
