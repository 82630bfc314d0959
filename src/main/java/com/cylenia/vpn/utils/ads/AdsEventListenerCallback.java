package com.cylenia.vpn.utils.ads;

/**
 * Ad module events, as AdsEventListener receives them from the ad broadcasts and AdsLoader
 * handles them.
 */
public interface AdsEventListenerCallback {

    void onAdLoaded();

    void onAdRewardReady();

    void onAdClicked();

    void onAdOpened();

    void onAdDismissed();

    void onAdClosed();

    void onConsentRequired();

    void onAdError();

    void onSetupAdProvider();
}
