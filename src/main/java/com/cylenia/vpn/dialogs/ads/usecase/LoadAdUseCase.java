/*
 * Bridges the ad provider's load callbacks to an RxJava emitter. VipAdFunction sets the emitter,
 * registers adResultListener on the AdsLoader and requests a VIP ad. The listener then ends the
 * stream with true on load, ConsentRequiredException when consent is needed, or LoadAdException on
 * error. Opened, clicked, rewarded and dismissed events are only logged.
 */
package com.cylenia.vpn.dialogs.ads.usecase;

import com.cylenia.vpn.dialogs.ads.exceptions.ConsentRequiredException;
import com.cylenia.vpn.dialogs.ads.exceptions.LoadAdException;
import com.cylenia.vpn.utils.ads.AdResultEventListener;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.logs.AppLogger;

import io.reactivex.rxjava3.core.ObservableEmitter;

public class LoadAdUseCase {
    public final AdsLoader adsLoader;
    public ObservableEmitter<Boolean> emitter;

    public final AdResultEventListener adResultListener = new AdResultEventListener() {
        @Override
        public void onAdOpened() {
            AppLogger.logDebug("onAdOpened");
        }

        @Override
        public void onAdClicked() {
            AppLogger.logDebug("onAdClicked");
        }

        // This is the only success path: a loaded ad emits true, which lets showAdForReward go on
        // to showing it.
        @Override
        public void onAdLoaded() {
            AppLogger.logDebug("onAdLoaded");

            AppLogger.logDebug("adReadyResult");
            emitter.onNext(true);
            emitter.onComplete();
        }

        @Override
        public void onAdRewarded() {
            AppLogger.logDebug("onAdRewardEarned");
        }

        /**
         * Consent event: the provider needs the user's consent (error code 77).
         */
        public void onConsentRequired() {
            AppLogger.logDebug("onUpdateConsentRequiredEvent");

            AppLogger.logDebug("consentFormNeededResult");
            emitter.onError(new ConsentRequiredException());
            emitter.onComplete();
        }

        @Override
        public void onAdDismissed() {
            AppLogger.logDebug("onAdDismissed");
        }

        /**
         * Error event: the provider failed to load or show the ad, or is not initialized.
         */
        public void onAdError() {
            // Ends the load stream with an error, so the VIP chain stops before any ad is shown.
            AppLogger.logDebug("onAdError");

            emitter.onError(new LoadAdException());
            emitter.onComplete();
        }
    };

    public LoadAdUseCase(AdsLoader adsLoader) {
        this.adsLoader = adsLoader;
    }
}
