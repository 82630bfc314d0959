/*
 * Serves as one RxJava callback class for the ads dialog controller, where the constructor id
 * picks which body runs. apply builds streams: refreshing every stored VIP ad session, marking or
 * showing the free ad, reading and fetching the selected session's state, or running an info
 * update. accept consumes their results and errors. The polling tick (id 3) drives the ad flow
 * through the controller's shared fields adType, lastAdTime, adInProgress and loadDisposable: it
 * loads an ad within a time window and then shows it, while other ids reset or restart that flow.
 */
package com.cylenia.vpn.dialogs.ads;

import com.cylenia.vpn.action.reponse.action.adsession.AdSession;
import com.cylenia.vpn.dialogs.ads.exceptions.ConsentRequiredException;
import com.cylenia.vpn.dialogs.ads.exceptions.LoadAdException;
import com.cylenia.vpn.dialogs.ads.usecase.GetAdSessionStateUseCase;
import com.cylenia.vpn.dialogs.ads.usecase.InfoUpdateUseCase;
import com.cylenia.vpn.dialogs.DialogActionRunner;
import com.cylenia.vpn.dialogs.ads.usecase.UpdateAdSessionFunction;
import com.cylenia.vpn.dialogs.ads.usecase.UpdateAdSessionsInfoUseCase;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.views.BaseView;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromCallable;

import java.util.Objects;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import cylenia.vpn.R;

public final class AdsDialogControllerHandler implements Function<Object, Object>, Consumer<Object> {
    public final int id;
    public final AdsDialogController operator;

    public AdsDialogControllerHandler(AdsDialogController operator, int id) {
        this.id = id;
        this.operator = operator;
    }

    @Override
    public void accept(Object p) {
        switch (id) {
            case 1:
                // After the sessions are refreshed, any showing dialog is dismissed and the stored
                // VIP sessions are read again through a callable, then passed to the view's
                // showAds.
                List<AdSession> stringList = (List<AdSession>) p;
                BaseView adsDialogView = operator.view;
                adsDialogView.dismissIfShowing();
                operator.rxController.subscribeCallable(
                        new ObservableFromCallable<>(operator.apiPreferences::getVipAdsSessions),
                        ((AdsDialogView) adsDialogView)::showAds
                );
                break;
            case 2:
                // An error while refreshing sessions goes to handleError, then the dialog is
                // closed with false.
                Throwable st2 = (Throwable) p;
                operator.handleError(st2);
                operator.view.dismissDialog(false);
                break;
            case 3:
                // Each tick counts as 250 ms toward lastAdTime, whatever the tick value is.
                Long f64 = (Long) p;
                operator.lastAdTime += 250;
                // The threshold is 12500 ms for a free ad not yet loaded and 4500 ms otherwise,
                // and toSeconds truncates toward zero. For example, lastAdTime 10000 against 12500
                // gives 2500 ms, which is 2 s, while 11750 gives 750 ms, which is 0 s. Past the
                // threshold, -250 ms also gives 0, so the countdown shows 0 for the last partial
                // second.
                long maxWaiting = TimeUnit.MILLISECONDS.toSeconds(("free_connection_ad".equals(operator.adType)
                        ? (!Preferences.getBoolean("free_ad_loaded", false)
                        ? 12500
                        : 4500)
                        : 4500) - operator.lastAdTime
                );

                String adStatus;
                // The free ad shows a countdown only while whole seconds remain, then the loading
                // text. VIP types always show the countdown, with a have/required counter when the
                // session needs more than one ad, followed by the cancel hint.
                if ("free_connection_ad".equals(operator.adType)) {
                    adStatus = maxWaiting > 0
                            ? String.format(operator.getString(R.string.free_ad_starting_in), maxWaiting)
                            : operator.getString(R.string.free_ad_loading);
                } else {
                    AdSession vipAdSession = ApiPreferences.getVipAdSession(operator.adType);
                    StringBuilder builder = new StringBuilder();
                    builder.append(String.format(operator.getString(R.string.ad_showing_in), maxWaiting));
                    if (vipAdSession.required > 1)
                        builder.append(String.format(" (%d/%d)", vipAdSession.have, vipAdSession.required));
                    adStatus = builder.append(". ").append(operator.getString(R.string.tap_to_cancel)).toString();
                }

                // Ad is loaded once the first threshold is reached and shown after the second one
                if (operator.lastAdTime >=
                        ("free_connection_ad".equals(operator.adType)
                                ? (!Preferences.getBoolean("free_ad_loaded", false)
                                ? 12500
                                : 4500)
                                : 4500)
                ) {
                    // With 250 ms steps, a VIP ad or an already loaded free ad calls loadAd on
                    // ticks from 4500 through 6750 ms and reaches the else branch at 7000. An
                    // unloaded free ad uses 12500 through 14750, then 15000.
                    if (operator.lastAdTime <
                            ("free_connection_ad".equals(operator.adType)
                                    ? (!Preferences.getBoolean("free_ad_loaded", false)
                                    ? 15000
                                    : 7000)
                                    : 7000)
                    )
                        operator.loadAd();
                    else {
                        // Past the second threshold polling stops, and only the free ad is shown
                        // from here; a show already running is only logged, and VIP types do
                        // nothing more in this branch.
                        operator.disposePolling();
                        if ("free_connection_ad".equals(operator.adType)) {
                            if (operator.adInProgress)
                                AppLogger.logToCrashlytics("free ad is in progress");
                            else {
                                // The pending load is disposed before the free ad is shown so that
                                // both do not run at once.
                                if (operator.loadDisposable != null && !operator.loadDisposable.isDisposed())
                                    operator.loadDisposable.dispose();
                                AppLogger.logToCrashlytics("show free ad");

                                // adInProgress is set before subscribing, and it is cleared by id
                                // 4 on success or by id 5 on any error other than LoadAdException.
                                operator.adInProgress = true;
                                operator.rxController.subscribeObservable(
                                        operator.showAdUseCase.showFreeAd(),
                                        new AdsDialogControllerHandler(operator, 4),
                                        new AdsDialogControllerHandler(operator, 5)
                                );
                            }
                        }
                    }
                }
                // The status text is logged and pushed to the view on every tick, including the
                // tick that stops polling.
                AppLogger.logDebug(adStatus);
                operator.view.updateAdStatus(
                        operator.adType,
                        adStatus
                );
                break;
            case 4:
                // A finished free ad clears the in-progress flag and restarts the ad flow with
                // true.
                Boolean freeAdLoaded = (Boolean) p;
                operator.adInProgress = false;
                operator.startAdFlow(true);
                break;
            case 5:
                // A LoadAdException leaves adInProgress set and is not reported; any other error
                // clears the flag and goes to handleError.
                Throwable st1 = (Throwable) p;
                if(!(st1 instanceof LoadAdException)) {
                    operator.adInProgress = false;
                    operator.handleError(st1);
                }
                break;
            case 9:
                Boolean preLoadResult = (Boolean) p;
                operator.adInProgress = false;
                operator.startAdFlow(true);
                break;
            case 10:
                // Every error is logged and clears the flag, but only errors other than
                // LoadAdException and TimeoutException reach handleError.
                Throwable err = (Throwable) p;
                AppLogger.logException(err);
                operator.adInProgress = false;
                if(!(err instanceof LoadAdException) && !(err instanceof TimeoutException)) {
                    operator.handleError(err);
                }
                break;
            case 13:
                AdSession session = (AdSession) p;
                int required = session.required;
                // All required ads watched: reset the session and restart the flow
                if (required > 0 && session.have == required) {
                    // The stored session is replaced by a new one built only from the label, which
                    // starts the count over.
                    ApiPreferences.saveVipAdSession(new AdSession(session.label));
                    operator.view.updateAdStatus("", "");
                    operator.disposePolling();
                    operator.lastAdTime = 0L;
                    if (operator.loadDisposable != null && !operator.loadDisposable.isDisposed())
                        operator.loadDisposable.dispose();
                    operator.adType = null;
                    operator.startAdFlow(false);
                } else {
                    operator.lastAdTime = 0L;
                    operator.startPolling();
                    operator.view.dismissIfShowing();
                }
                break;
            case 14:
                Throwable ng11 = (Throwable) p;
                operator.handleError(ng11);
                break;
            case 16:
                // When the VPN is already connected, the stored vip_connection_balance value and
                // the connection_expiration_config_time name are passed to Preferences.putLong,
                // config expiration is scheduled and the dialog closes with true; otherwise a VPN
                // connection is started.
                Boolean inProgress = (Boolean) p;
                AdsDialogView adsDialogView4 = operator.view;
                if(adsDialogView4.isConnected()) {
                    Preferences.putLong(Preferences.getLong("vip_connection_balance"),
                            "connection_expiration_config_time");
                    Statics.scheduleConfigExpiration(adsDialogView4.getActivity());
                    adsDialogView4.dismissDialog(true);
                } else
                    adsDialogView4.connectVpn();
                break;
            default:
                // Any id without its own case treats the value as an error and passes it to
                // handleError.
                Throwable fineCry = (Throwable) p;
                operator.handleError(fineCry);
        }
    }


    @Override
    public Object apply(Object o) {
        Object result = null;
        switch (id) {
            case 0:
                AdsDialogController adsDialogController = operator;
                // Builds one Observable that emits a single list. Each stored VIP session goes
                // through UpdateAdSessionFunction 0, and null results are dropped. concatMap then
                // fetches each remaining session's state one at a time in the original order, each
                // result goes through UpdateAdSessionFunction 1, and toList gathers them.
                Boolean x = (Boolean) o;

                UpdateAdSessionsInfoUseCase updateAdSessionsInfoUseCase = new UpdateAdSessionsInfoUseCase(
                        adsDialogController.apiComms,
                        adsDialogController.apiPreferences
                );

                Observable flow = Observable.fromCallable(adsDialogController.apiPreferences::getVipAdsSessions)
                        .flatMapIterable(d -> d)
                        .map(new UpdateAdSessionFunction(updateAdSessionsInfoUseCase, 0))
                        .filter(Objects::nonNull)
                        .concatMap(session -> updateAdSessionsInfoUseCase.getAdSessionStateUseCase.fetchSessionState((AdSession) session))
                        .map(new UpdateAdSessionFunction(updateAdSessionsInfoUseCase, 1));
                result = flow.toList().toObservable();
                break;
            case 6:
                AdsDialogController freeAdsDialogController = operator;
                // Marks an ad as in progress and returns TRUE whatever the input was.
                Boolean shouldBuyFree  = (Boolean) o;
                freeAdsDialogController.adInProgress = true;
                result = Boolean.TRUE;
                break;
            case 7:
                AdsDialogController freeAdsDialogController2 = operator;
                // Returns the free-ad show stream itself, for the caller to chain or subscribe.
                Boolean inProgress  = (Boolean) o;
                result = freeAdsDialogController2.showAdUseCase.showFreeAd();
                break;
            case 8:
                AdsDialogController adsDialogController2 = operator;
                // The stack trace is printed before the error is routed.
                Throwable fineIGiveUp = (Throwable) o;
                fineIGiveUp.printStackTrace();
                // Propagate the error, otherwise try showing the ad again
                // A consent request always goes on to handleError, which opens the consent form.
                if (fineIGiveUp instanceof ConsentRequiredException
                        || !(fineIGiveUp instanceof LoadAdException) && !(fineIGiveUp instanceof TimeoutException)) {
                    result = Observable.error(fineIGiveUp);
                } else {
                    // A load or timeout failure retries by setting adInProgress again and
                    // returning a fresh showFreeAd stream in place of the error.
                    adsDialogController2.adInProgress = true;
                    result = adsDialogController2.showAdUseCase.showFreeAd();
                }
                break;
            case 11:
                // Looks up the stored session for the currently selected adType; the input value
                // is ignored.
                AdsDialogController freeAdsDialogController3 = operator;
                result = ApiPreferences.getVipAdSession(
                        freeAdsDialogController3.adType
                );
                break;
            case 12:
                AdsDialogController adsDialogController3 = operator;
                // Fetches the server state of the given session with a GetAdSessionStateUseCase
                // built from the controller's API client and preferences.
                final AdSession currentSession = (AdSession) o;

                result = new GetAdSessionStateUseCase(
                        adsDialogController3.apiComms,
                        adsDialogController3.apiPreferences
                ).fetchSessionState(currentSession);
                break;
            default:
                 // Any other id builds an info update from the dialog's activity and preferences.
                 // doFinally runs DialogActionRunner 3 on the same use case whether the stream
                 // completes, fails or is disposed.
                 InfoUpdateUseCase useCase = new InfoUpdateUseCase(
                        operator.view.getActivity(),
                        operator.apiPreferences
                );

                result = new ObservableCreate<>(new androidx.core.view.inputmethod.b_2(useCase, 29))
                        .doFinally(new DialogActionRunner(useCase, 3));
        }
        return result;
    }


}
