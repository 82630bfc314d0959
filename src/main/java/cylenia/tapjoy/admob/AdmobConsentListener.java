/*
 * Handles the results of an AdMob consent information request for one AdmobProvider. AdmobProvider
 * registers a mode 0 instance for success and a mode 1 instance for failure, and the mode changes
 * only the failure path. The success path and the mode 1 failure path both go on to start the
 * Mobile Ads SDK with an AdmobInitListener.
 */
package cylenia.tapjoy.admob;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvidersController;

public final class AdmobConsentListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener, UserMessagingPlatform.OnConsentFormLoadFailureListener {
    public final int mode;
    public final AdmobProvider provider;

    public AdmobConsentListener(AdmobProvider provider, int mode) {
        this.mode = mode;
        this.provider = provider;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        ConsentInformation consentInfo = provider.consentInfo;
        int consentStatus = consentInfo.getConsentStatus();
        // Consent status values other than 1 and 3 are checked further. When ads may be requested,
        // the status is 2 and a form is available, error 77 is reported and initializing is set
        // true before the SDK start below.
        if (consentStatus != 1 && consentStatus != 3) {
            if (provider.consentInfo.canRequestAds() && provider.consentInfo.getConsentStatus() == 2 && provider.consentInfo.isConsentFormAvailable()) {
                AdProvidersController.getInstance().sendErrorEvent(AdEvent.AD_PROVIDER_INIT_ERROR, 77, "Need to update consent status");
                provider.initializing = true;
            }
        }

        MobileAds.initialize(provider.activity, new AdmobInitListener(provider));
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        // Mode 1 reports an init error, clears initializing and still starts the SDK. Any other
        // mode treats the failure as a consent form loading error and only clears
        // consentFormLoading.
        switch (mode) {
            case 1:
                AdProvidersController.getInstance().sendErrorEvent(AdEvent.AD_PROVIDER_INIT_ERROR, formError.getErrorCode(), formError.getMessage());
                provider.initializing = false;
                MobileAds.initialize(provider.activity, new AdmobInitListener(provider));
                return;
            default:
                provider.consentFormLoading = false;
                AdProvidersController.getInstance().sendErrorEvent(AdEvent.PROVIDER_CONSENT_FORM_LOADING_ERROR, formError.getErrorCode(), formError.getMessage());
                return;
        }
    }

    @Override
    public void onConsentFormLoadFailure(FormError formError) {
        AdProvidersController.getInstance().sendErrorEvent(AdEvent.PROVIDER_CONSENT_FORM_LOADING_ERROR, formError.getErrorCode(), formError.getMessage());
        provider.consentFormLoading = false;
    }

}
