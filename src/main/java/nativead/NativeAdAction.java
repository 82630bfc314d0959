/*
 * Wraps a call on the captured LevelPlayNativeAd and AdInfo in a Runnable, so the call can be
 * passed to anything that runs Runnables. Kind 0 calls the static LevelPlayNativeAd.c, and any
 * other kind calls LevelPlayNativeAd.e, both with the same two arguments.
 */
package nativead;

import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

public final class NativeAdAction
    implements Runnable
{

    public final int kind;
    public final LevelPlayNativeAd nativeAd;
    public final AdInfo adInfo;

    public NativeAdAction(LevelPlayNativeAd levelPlayNativeAd, AdInfo adInfo1, int i)
    {
        kind = i;
        nativeAd = levelPlayNativeAd;
        adInfo = adInfo1;
    }

    public final void run()
    {
        int i = kind;
        AdInfo adinfo = adInfo;
        LevelPlayNativeAd levelplaynativead = nativeAd;
        switch (i)
        {
        default:
            LevelPlayNativeAd.e(levelplaynativead, adinfo);
            return;

        case 0:
            LevelPlayNativeAd.c(levelplaynativead, adinfo);
            break;
        }
    }
}
