package app.ads;

import com.ironsource.bi;
import com.unity3d.ironsourceads.banner.BannerAdLoader;
import com.unity3d.ironsourceads.interstitial.InterstitialAdLoader;
import com.unity3d.ironsourceads.rewarded.RewardedAdLoader;

/**
 * A runnable that hands the given object to the banner, interstitial or
 * rewarded ad loader, chosen by type.
 */
public final class AdLoadRunnable implements Runnable {

    public final int type;
    public final bi configuration;

    public AdLoadRunnable(bi configuration, int type) {
        this.type = type;
        this.configuration = configuration;
    }

    @Override
    public void run() {
        if (type == 0) {
            BannerAdLoader.b(configuration);
        } else if (type == 1) {
            InterstitialAdLoader.b(configuration);
        } else {
            RewardedAdLoader.b(configuration);
        }
    }
}
