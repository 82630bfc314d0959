/*
 * A Consumer whose kind picks which callback method to call on the accepted object. Kinds 0 to 3,
 * and any value above 10, cast the object to AdsConsentLoadingCallback. Kinds 4 to 10 cast it to
 * AdsEventListenerCallback and call one event method each. ShowAdsConsentFormUseCase hands kinds 0
 * to 3 to Optional.ifPresent, so a null callback is skipped rather than cast.
 */
package com.cylenia.vpn.utils.ads;


import java.util.function.Consumer;

public final class AdEventConsumer implements Consumer
{
    /**
     * Kind must match the accepted object's type. Otherwise the cast in accept throws
     * ClassCastException.
     */
    public final int kind;

    public AdEventConsumer(int i)
    {
        kind = i;
    }

    @Override
    public final void accept(Object obj)
    {
        // Kind 2 calls onLoadResult(false), and so does kind 11 or -1 through the default branch.
        // Kind 1 is the only one that reports true.
        switch (kind)
        {
            case 0:

                ShowAdsConsentFormUseCase.AdsConsentLoadingCallback callback =
                        (ShowAdsConsentFormUseCase.AdsConsentLoadingCallback) obj;

                callback.onLoading();

                break;

            case 1:

                callback = (ShowAdsConsentFormUseCase.AdsConsentLoadingCallback) obj;

                callback.onLoadResult(true);

                break;

            case 2:

                callback = (ShowAdsConsentFormUseCase.AdsConsentLoadingCallback) obj;

                callback.onLoadResult(false);

                break;

            case 3:

                callback = (ShowAdsConsentFormUseCase.AdsConsentLoadingCallback) obj;

                callback.onUpdated();

                break;

            case 4:

                AdsEventListenerCallback eventCallback = (AdsEventListenerCallback) obj;

                eventCallback.onAdLoaded();

                break;

            case 5:

                eventCallback = (AdsEventListenerCallback) obj;

                eventCallback.onConsentRequired();

                break;

            case 6:

                eventCallback = (AdsEventListenerCallback) obj;

                eventCallback.onAdError();

                break;

            case 7:

                eventCallback = (AdsEventListenerCallback) obj;

                eventCallback.onAdDismissed();

                break;

            case 8:

                eventCallback = (AdsEventListenerCallback) obj;

                eventCallback.onAdRewardReady();

                break;

            case 9:

                eventCallback = (AdsEventListenerCallback) obj;

                eventCallback.onAdClosed();

                break;

            case 10:

                eventCallback = (AdsEventListenerCallback) obj;

                eventCallback.onSetupAdProvider();

                break;

            default:

                callback = (ShowAdsConsentFormUseCase.AdsConsentLoadingCallback) obj;

                callback.onLoadResult(false);

                break;
        }
    }


    /**
     * Uses Consumer's default andThen, which returns a consumer that runs this one and then the
     * given one on the same object.
     */
    public final Consumer andThen(Consumer consumer)
    {
        int kind = this.kind;

        return Consumer.super.andThen(consumer);
    }
}
