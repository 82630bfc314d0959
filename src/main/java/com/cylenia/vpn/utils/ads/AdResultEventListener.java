/*
 * Outcomes of a shown ad that AdsLoader posts to the main thread; onAdRewarded follows the
 * provider's reward-ready event.
 */
package com.cylenia.vpn.utils.ads;

public interface AdResultEventListener {
    void onAdClicked();

    void onAdDismissed();

    void onAdLoaded();

    void onAdOpened();

    void onAdRewarded();

    void onConsentRequired();

    void onAdError();
}
