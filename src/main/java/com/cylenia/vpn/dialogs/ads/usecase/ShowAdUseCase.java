/*
 * Bridges the ad provider's show callbacks to an RxJava emitter and decides whether a shown ad
 * earned its reward. onAdOpened marks the ad as shown, and onAdRewarded records the reward and
 * sets two preference flags. onAdDismissed detaches the loader's listener, emits true or
 * RewardNotEarnedException, resets both flags and completes. Errors end the stream only before the
 * ad opens.
 */
package com.cylenia.vpn.dialogs.ads.usecase;

import com.cylenia.vpn.dialogs.ads.exceptions.ConsentRequiredException;
import com.cylenia.vpn.dialogs.ads.exceptions.LoadAdException;
import com.cylenia.vpn.dialogs.ads.exceptions.RewardNotEarnedException;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.ads.AdResultEventListener;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import io.reactivex.rxjava3.core.ObservableEmitter;

public class ShowAdUseCase {
    public final AdsLoader adsLoader;
    public final ApiPreferences apiPreferences;
    public ObservableEmitter<Boolean> emitter;
    public boolean rewardEarned = false;
    /**
     * Set by onAdOpened and read by onAdError, which ignores errors raised once the ad is on
     * screen.
     */
    public volatile boolean adShown = false;

    public final AdResultEventListener adResultListener = new AdResultEventListener() {
        @Override
        public void onAdOpened() {
            AppLogger.logDebug("onAdOpened");
            adShown = true;
        }

        @Override
        public void onAdClicked() {
            AppLogger.logDebug("onAdClicked");
        }

        @Override
        public void onAdLoaded() {
            AppLogger.logDebug("onAdLoaded");
        }

        @Override
        public void onAdRewarded() {
            AppLogger.logDebug("onAdRewardEarned");

            Preferences.putBoolean("display_free_server_add", false);
            Preferences.putBoolean("local_ad_viewed", true);
            rewardEarned = true;
        }

        /**
         * Consent event: the provider needs the user's consent (error code 77).
         */
        public void onConsentRequired() {
            AppLogger.logDebug("onUpdateConsentRequiredEvent");

            emitter.onError(new ConsentRequiredException());
            emitter.onComplete();
        }

        @Override
        public void onAdDismissed() {
            AppLogger.logDebug("onAdDismissed");

            AppLogger.logDebug("end showing");
            AppLogger.logToCrashlytics("UNREGISTER AD RESULT");
            // Clears the listener that LoadAdUseCase registered on the loader, so later provider
            // events no longer reach the load stream.
            adsLoader.resultListener = null;

            // For example, a user who closes the ad before onAdRewarded gets
            // RewardNotEarnedException; one who closes it afterwards gets true.
            if (!rewardEarned) {
                emitter.onError(new RewardNotEarnedException());
            } else {
                emitter.onNext(true);
            }
            // Both flags are reset so the next ad shown through this instance starts clean.
            rewardEarned = false;
            adShown = false;

            emitter.onComplete();
        }

        /**
         * Error event: the provider failed to load or show the ad, or is not initialized.
         */
        public void onAdError() {
            AppLogger.logDebug("onAdError");

            // Once the ad has opened, the outcome is decided at dismissal instead.
            if (adShown) return;

            emitter.onError(new LoadAdException());
            emitter.onComplete();
        }
    };

    public ShowAdUseCase(AdsLoader adsLoader, ApiPreferences apiPreferences) {
        this.adsLoader = adsLoader;
        this.apiPreferences = apiPreferences;
    }

}
