/*
 * Wraps a BroadcastReceiver that reads an AdEvent from the intent's "code" extra and reports the
 * four consent form events to an AdsConsentLoadingCallback. Each event goes through an
 * AdEventConsumer of kind 0 to 3. A form update also clears the ads loader's adReady flag.
 */
package com.cylenia.vpn.utils.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.util.Optional;

import cylenia.tapjoy.AdEvent;

public class ShowAdsConsentFormUseCase
{
    public final AdsLoader adsLoader;

    /**
     * The anonymous receiver reads adsLoader and consentCallback through the outer instance when
     * an intent arrives, not when it is created.
     */
    public BroadcastReceiver receiver;

    public final AdsConsentLoadingCallback consentCallback;

    public ShowAdsConsentFormUseCase(FragmentActivity activity,
                                     AdsLoader adsLoader,
                                     AdsConsentLoadingCallback callback)
    {
        this.receiver = new BroadcastReceiver()
        {
            public final static int DEFAULT_CODE = 0;

            @Override
            public final void onReceive(Context context, Intent intent)
            {
                // An intent without "code" yields DEFAULT_CODE 0 for fromCode. Events other than
                // the four consent ones fall through and do nothing.
                AdEvent event = AdEvent.fromCode(intent.getIntExtra("code", DEFAULT_CODE));

                if (event == AdEvent.PROVIDER_CONSENT_FORM_LOADING)
                {
                    // The mapping runs loading to onLoading, OK to onLoadResult(true), error to
                    // onLoadResult(false) and updated to onUpdated. Optional skips a null
                    // callback.
                    Optional.ofNullable(ShowAdsConsentFormUseCase.this.consentCallback)
                            .ifPresent(new AdEventConsumer(0));
                }
                else if (event == AdEvent.PROVIDER_CONSENT_FORM_LOADING_OK)
                {
                    Optional.ofNullable(ShowAdsConsentFormUseCase.this.consentCallback)
                            .ifPresent(new AdEventConsumer(1));
                }
                else if (event == AdEvent.PROVIDER_CONSENT_FORM_LOADING_ERROR)
                {
                    Optional.ofNullable(ShowAdsConsentFormUseCase.this.consentCallback)
                            .ifPresent(new AdEventConsumer(2));

                    ShowAdsConsentFormUseCase.this.getClass();
                }
                else if (event == AdEvent.PROVIDER_CONSENT_FORM_UPDATED)
                {
                    // Cleared before notifying, so a reward-ready ad from before the consent
                    // change no longer counts as ready.
                    ShowAdsConsentFormUseCase.this.adsLoader.adReady = false;

                    Optional.ofNullable(ShowAdsConsentFormUseCase.this.consentCallback)
                            .ifPresent(new AdEventConsumer(3));

                    ShowAdsConsentFormUseCase.this.getClass();
                }
            }
        };

        this.adsLoader = adsLoader;

        this.consentCallback = callback;
    }

    public interface AdsConsentLoadingCallback
    {
        /**
         * Called with true after the form loads and false after a loading error.
         */
        void onLoadResult(boolean success);

        void onLoading();

        void onUpdated();
    }
}
