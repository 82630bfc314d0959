package androidx.media3.exoplayer.analytics;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.UserMessagingPlatform;
import com.cylenia.vpn.dialogs.ads.usecase.LoadAdUseCase;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvider;
import cylenia.tapjoy.AdProvidersController;
import cylenia.tapjoy.admob.AdmobProvider;
import cylenia.tapjoy.admob.ConsentDismissListener;

/**
 * The app's own merged lambdas (the decompiler left them under this package name).
 * 20 (AdsDialogController): loads an ad of type second for the LoadAdUseCase first; the answer
 * reaches the emitter through the use case's listener, or at once when the ad is already loaded.
 * 24 (TaskAdapter): the consent form of the AdmobProvider first has loaded; it is shown over the
 * Activity second.
 */
public final class b_2 implements ObservableOnSubscribe, UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public b_2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        LoadAdUseCase useCase = (LoadAdUseCase) first;
        String type = (String) second;
        useCase.emitter = emitter;
        AdProvider provider = AdProvidersController.getInstance().provider;
        if (provider != null && provider.isAdReady(type)) {
            emitter.onNext(true);
            emitter.onComplete();
            return;
        }
        useCase.adsLoader.resultListener = useCase.adResultListener;
        useCase.adsLoader.requestAd(type);
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        AdmobProvider provider = (AdmobProvider) first;
        AdProvidersController.getInstance().sendEvent(AdEvent.PROVIDER_CONSENT_FORM_LOADING_OK);
        consentForm.show((Activity) second, new ConsentDismissListener(provider));
    }
}
