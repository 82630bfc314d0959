package delegates;

import android.app.Activity;

import androidx.media3.exoplayer.analytics.b_2;
import androidx.media3.exoplayer.audio.d_2;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.cylenia.vpn.dialogs.ads.usecase.ShowAdUseCase;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.logs.AppLogger;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import cylenia.tapjoy.AdProvider;
import cylenia.tapjoy.AdProvidersController;
import cylenia.tapjoy.admob.AdmobConsentListener;
import cylenia.tapjoy.admob.AdmobProvider;

/**
 * One class serving two unrelated callbacks (showing an ad, consent info updated). Each method
 * casts target, firstArg and secondArg to its own types. An instance only works for the interface
 * whose objects it was built with; any other call throws ClassCastException.
 */
public final class TaskAdapter implements ObservableOnSubscribe, ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;

    public TaskAdapter(Object target, Object firstArg, Object secondArg) {
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void subscribe(ObservableEmitter observableEmitter) {
        final ShowAdUseCase showAdUseCase = (ShowAdUseCase) this.target;
        final String adType = (String) this.firstArg;
        String adParam = (String) this.secondArg;
        AppLogger.logDebug("start showing ad: " + adType);
        // The emitter and result listener are attached before any ad is shown, so results from
        // either branch can reach the subscriber.
        showAdUseCase.emitter = observableEmitter;
        showAdUseCase.adsLoader.resultListener = showAdUseCase.adResultListener;
        // For "free", a missing or unready provider falls back to the local ad and marks the ad as
        // shown, without posting to the UI thread.
        if ("free".equals(adType)) {
            AdProvider adProvider = AdProvidersController.getInstance().provider;
            if (adProvider == null || !adProvider.isAdReady(adType)) {
                showAdUseCase.adShown = true;
                showAdUseCase.adsLoader.showLocalAd();
                return;
            }
        }
        // adParam must not be null. An empty value is passed on as "", so both branches post the
        // same call on the UI thread.
        if (adParam.isEmpty()) {
            AdsLoader adsLoader2 = showAdUseCase.adsLoader;
            Statics.runOnMainThread(new d_2(21, adsLoader2, adType, ""));
            return;
        }
        AdsLoader adsLoader3 = showAdUseCase.adsLoader;
        Statics.runOnMainThread(new d_2(21, adsLoader3, adType, adParam));
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        AdmobProvider admobProvider = (AdmobProvider) this.target;
        ConsentInformation consentInformation = (ConsentInformation) this.firstArg;
        Activity activity = (Activity) this.secondArg;
        if (consentInformation.isConsentFormAvailable()) {
            b_2 loadSuccessListener = new b_2(24, admobProvider, activity);
            AdmobConsentListener admobConsentListener = new AdmobConsentListener(admobProvider, 3);
            // Must run on the main thread. Otherwise this throws before consentFormLoading is
            // reset, leaving the flag set. When no form can be built, the failure goes to the
            // listener.
            UserMessagingPlatform.loadConsentForm(activity, loadSuccessListener, admobConsentListener);
        }
        // Reached on every path that does not throw, including when no form is requested.
        admobProvider.consentFormLoading = false;
    }

}
