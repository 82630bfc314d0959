/*
 * Handles dismissal of the consent form. It clears the provider's consentFormLoading flag on both
 * outcomes. On error it forwards the form's code and message, and otherwise it starts Mobile Ads
 * initialization.
 */
package cylenia.tapjoy.admob;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvidersController;

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final AdmobProvider provider;

    public ConsentDismissListener(AdmobProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        this.provider.consentFormLoading = false;

        if (formError != null) {
            AdProvidersController.getInstance().sendErrorEvent(AdEvent.PROVIDER_CONSENT_FORM_LOADING_ERROR, formError.getErrorCode(), formError.getMessage());
        } else {
            // Initialization starts only after a dismissal without error, and AdmobInitListener
            // finishes the provider's setup.
            MobileAds.initialize(this.provider.activity, new AdmobInitListener(this.provider));
            AdProvidersController.getInstance().sendEvent(AdEvent.PROVIDER_CONSENT_FORM_UPDATED);
        }
    }
}
