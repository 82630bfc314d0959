/*
 * Runs the rewarded-ad flow for an AdsDialogView as RxJava pipelines subscribed through
 * RxController, with numbered AdsDialogControllerHandler instances supplying each map, flatMap and
 * subscriber callback. updateSessionInfo fetches session state; startAdFlow either connects
 * directly or stores the preferred type and goes on after a delay; loadAd loads a free ad under a
 * timeout or shows a rewarded ad for adType; handleError turns each failure into a toast, a saved
 * session or the consent form. loadDisposable and pollDisposable hold the running load and the 250
 * ms ticker.
 */
package com.cylenia.vpn.dialogs.ads;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.exoplayer.analytics.i;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.action.reponse.action.adsession.AdSession;
import com.cylenia.vpn.dialogs.DialogActionRunner;
import com.cylenia.vpn.dialogs.DialogActionTask;
import com.cylenia.vpn.dialogs.ads.exceptions.AdSessionStatusException;
import com.cylenia.vpn.dialogs.ads.exceptions.ConsentRequiredException;
import com.cylenia.vpn.dialogs.ads.exceptions.CreateAdSessionException;
import com.cylenia.vpn.dialogs.ads.exceptions.LoadAdException;
import com.cylenia.vpn.dialogs.ads.exceptions.NetworkException;
import com.cylenia.vpn.dialogs.ads.exceptions.RewardNotEarnedException;
import com.cylenia.vpn.dialogs.ads.usecase.InfoUpdateUseCase;
import com.cylenia.vpn.dialogs.ads.usecase.LoadAdUseCase;
import com.cylenia.vpn.dialogs.ads.usecase.PreferenceOrSvgCallable;
import com.cylenia.vpn.dialogs.ads.usecase.ShowAdForRewardUseCase;
import com.cylenia.vpn.dialogs.ads.usecase.UpdatePreferTypeUseCase;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.ads.AdEventConsumer;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.ads.ShowAdsConsentFormUseCase;
import com.cylenia.vpn.utils.exceptions.api.ApiActionException;
import com.cylenia.vpn.utils.exceptions.api.ApiException;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.utils.rx.RxController;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.internal.operators.observable.ObservableDelay;
import io.reactivex.rxjava3.internal.operators.observable.ObservableDoFinally;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromCallable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableInterval;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import io.reactivex.rxjava3.internal.operators.observable.ObservableOnErrorNext;
import io.reactivex.rxjava3.internal.operators.observable.ObservableTimeoutTimed;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;
import java.util.Optional;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cylenia.vpn.R;

public class AdsDialogController {

    public final AdsDialogView view;

    public final RxController rxController;

    public final AdsLoader adsLoader;

    public final ApiPreferences apiPreferences;

    public final ApiComms apiComms;

    public final ShowAdForRewardUseCase showAdUseCase;

    public final UpdatePreferTypeUseCase updatePreferTypeUseCase;

    /**
     * handleError builds this on the first ConsentRequiredException and reuses it after that.
     */
    public ShowAdsConsentFormUseCase consentForm;

    /**
     * While this is non-null and not disposed, loadAd logs and returns at once.
     */
    public Disposable loadDisposable;

    public Disposable pollDisposable;

    public String adType;

    /**
     * Volatile so that a write on one thread is seen on others. While it is true, loadAd skips
     * free ads and updateSessionInfo only logs.
     */
    public volatile boolean adInProgress = false;
    /**
     * startAdFlow sets this to true, and AdsDialog.onDestroy stops an unconnected VPN only while
     * it is still false.
     */
    public boolean flowFinished = false;
    public long lastAdTime = 0L;

    public AdsDialogController(
        AdsDialogView view,
        RxController rxController,
        AdsLoader adsLoader,
        ApiPreferences apiPreferences,
        ApiComms apiComms) {

        this.view = view;
        this.rxController = rxController;
        this.adsLoader = adsLoader;
        this.apiPreferences = apiPreferences;
        this.apiComms = apiComms;
        this.showAdUseCase = new ShowAdForRewardUseCase(adsLoader, apiPreferences, apiComms);
        this.updatePreferTypeUseCase = new UpdatePreferTypeUseCase(apiPreferences);
    }

    /**
     * onUpdated retries loadAd. A load result that needs no user acceptance also clears adReady
     * before retrying, while one that needs acceptance calls the view's dismissIfShowing instead.
     */
    public final ShowAdsConsentFormUseCase.AdsConsentLoadingCallback consentCallback = new ShowAdsConsentFormUseCase.AdsConsentLoadingCallback() {

        @Override
        public void onLoading() {
            AppLogger.logDebug("consent onLoadingStart");
            view.showIfReady();
        }

        @Override
        public void onUpdated() {
            AppLogger.logDebug("consent onFormUpdated");
            view.showIfReady();
            loadAd();
        }

        @Override
        public void onLoadResult(boolean userRequiredToAccept) {
            AppLogger.logDebug("consent onLoadingEnd " + userRequiredToAccept);
            if (!userRequiredToAccept) {
                view.showIfReady();
                adsLoader.adReady = false;
                loadAd();
            } else {
                view.dismissIfShowing();
            }
        }

    };

    /**
     * Marks the flow as started and clears adType and the display_free_server_add flag. When
     * isConnectNeeded is true, it runs DialogActionTask 2 with DialogActionRunner 2 as the error
     * callback. Otherwise it computes the preferred type from the ad origin and continues through
     * handler 15, passing handlers 16 and 17 to subscribeObservable.
     */
    public final void startAdFlow(boolean isConnectNeeded) {
        this.flowFinished = true;
        this.adType = null;
        this.apiPreferences.getClass();

        Preferences.putBoolean(
            "display_free_server_add",
            false);

        this.view.showIfReady();

        if (isConnectNeeded) {
            Preferences.putBoolean(
                "free_ad_loaded",
                true);

            DialogActionTask action = new DialogActionTask(2);
            DialogActionRunner onError = new DialogActionRunner(this, 2);

            this.rxController.executeCompletableWithCallbacks(
                action,
                onError);

            return;
        }

        int adOrigin = this.view.getAdOrigin();
        UpdatePreferTypeUseCase useCase = this.updatePreferTypeUseCase;

        // ObservableFromCallable is lazy, so the callable runs when the pipeline is subscribed,
        // not when it is built here.
        PreferenceOrSvgCallable callable = new PreferenceOrSvgCallable(
            adOrigin,
            0,
            useCase);

        ObservableFromCallable<String> callableObservable = new ObservableFromCallable(callable);

        TimeUnit unit = TimeUnit.SECONDS;
        Scheduler scheduler = Schedulers.computation();

        // Both arguments are non-null constants, so these checks cannot throw. The delay is built
        // with delayError false, so a failure from the callable reaches its handler without
        // waiting the second.
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");

        // The flow continues one second after the preference is stored.
        ObservableDelay delayedObservable = new ObservableDelay(
            callableObservable,
            1L,
            unit,
            scheduler,
            false);

        Observable observable1 = delayedObservable.flatMap(
            new AdsDialogControllerHandler(this, 15));

        AdsDialogControllerHandler onError = new AdsDialogControllerHandler(this, 16);
        AdsDialogControllerHandler onSuccess = new AdsDialogControllerHandler(this, 17);

        this.rxController.subscribeObservable(
            observable1,
            onError,
            onSuccess);
    }

    /**
     * Resolves a string resource through the view's activity; handleError uses it for its toast
     * messages.
     */
    public final String getString(int resId) {
        FragmentActivity activity = this.view.getActivity();
        String string = activity.getString(resId);

        return string;
    }

    /**
     * Synchronized so two callers cannot both find no running load and start parallel pipelines; a
     * live loadDisposable turns the call into a logged no-op.
     */
    public final synchronized void loadAd() {
        Disposable subscription;
        subscription = this.loadDisposable;

        if (subscription != null) {
            boolean isDisposed = subscription.isDisposed();

            if (!isDisposed) {
                AppLogger.logToCrashlytics("AD loading in progress: " + this.adType);
                return;
            }
        }

        AppLogger.logToCrashlytics("Load ad by type: " + this.adType);

        // The free path also returns silently while adInProgress is set, and unlike the rewarded
        // path it leaves polling running.
        if ("free_connection_ad".equals(this.adType)) {
            if (this.adInProgress) {
                return;
            }

            LoadAdUseCase loadAdUseCase = this.showAdUseCase.loadAdUseCase;
            loadAdUseCase.getClass();
            androidx.media3.exoplayer.analytics.b_2 loadAction = new androidx.media3.exoplayer.analytics.b_2(
                20,
                loadAdUseCase,
                "free");

            ObservableCreate observable1 = new ObservableCreate(loadAction);
            TimeUnit unit = TimeUnit.SECONDS;
            Scheduler scheduler = Schedulers.computation();

            Objects.requireNonNull(unit, "unit is null");
            Objects.requireNonNull(scheduler, "scheduler is null");

            // A free ad that has not loaded within 10 seconds times out.
            ObservableTimeoutTimed observable2 = new ObservableTimeoutTimed(
                observable1,
                10L,
                unit,
                scheduler,
                null);

            Observable observable3 = new ObservableMap(
                observable2,
                new AdsDialogControllerHandler(this, 6)).flatMap(
                    new AdsDialogControllerHandler(this, 7));

            // Errors from the load, from handlers 6 and 7, or from the timeout all reach handler
            // 8. The timeout arrives as a TimeoutException because no fallback source is given.
            // Handler 8 supplies a replacement observable.
            ObservableOnErrorNext observable4 = new ObservableOnErrorNext(
                observable3,
                new AdsDialogControllerHandler(this, 8));

            AdsDialogControllerHandler onSuccess = new AdsDialogControllerHandler(this, 9);

            // Storing the disposable is what lets later loadAd calls see that a load is running.
            this.loadDisposable = this.rxController.subscribeObservable(
                observable4,
                onSuccess,
                new AdsDialogControllerHandler(this, 10));
        }
        else {
            // Before showAdForReward builds the pipeline for the current adType, polling is
            // stopped and the view's showIfReady is called.
            this.disposePolling();
            this.view.showIfReady();

            RxController rxController = this.rxController;
            ShowAdForRewardUseCase useCase = this.showAdUseCase;
            Observable observable = useCase.showAdForReward(this.adType);

            AdsDialogControllerHandler onSuccess = new AdsDialogControllerHandler(this, 11);
            Observable mapped = new ObservableMap(observable, onSuccess).flatMap(
                new AdsDialogControllerHandler(this, 12));

            AdsDialogControllerHandler onError = new AdsDialogControllerHandler(this, 13);
            AdsDialogControllerHandler onComplete = new AdsDialogControllerHandler(this, 14);

            subscription = rxController.subscribeObservable(
                mapped,
                onError,
                onComplete);

            this.loadDisposable = subscription;
        }
    }

    /**
     * Every error first resets the status views, stops polling, zeroes lastAdTime and disposes any
     * running load, so the next loadAd starts fresh. The exception type then decides the
     * follow-up.
     */
    public final void handleError(Throwable error) {
        Throwable throwable = error;
        AppLogger.logException(error);

        AdsDialogView dialog = this.view;
        dialog.dismissIfShowing();

        dialog.updateAdStatus("", "");
        this.disposePolling();

        this.lastAdTime = 0L;
        Disposable disposable = this.loadDisposable;

        if (disposable != null) {
            boolean disposed = disposable.isDisposed();

            if (!disposed) {
                this.loadDisposable.dispose();
            }
        }

        // A consent error keeps adType, so that loadAd, when called again from consentCallback,
        // uses the same type; every other error clears adType at the end.
        boolean consentRequired = error instanceof ConsentRequiredException;

        if (consentRequired) {
            this.disposePolling();
            boolean alive = dialog.isAlive();

            if (alive) {
                // Only one form is built per controller, the first time it is needed.
                if (this.consentForm == null) {
                    FragmentActivity activity = dialog.getActivity();
                    ShowAdsConsentFormUseCase.AdsConsentLoadingCallback consentCallback = this.consentCallback;

                    this.consentForm = new ShowAdsConsentFormUseCase(
                        activity,
                        this.adsLoader,
                        consentCallback);
                }

                ShowAdsConsentFormUseCase form = this.consentForm;

                this.apiPreferences.getClass();
                ApiPreferences.getNetworkOrderIndex();

                // AdEventConsumer 11 is applied to the form's callback only when that callback is
                // non-null.
                Optional.ofNullable(form.consentCallback)
                    .ifPresent(
                        new AdEventConsumer(
                            11));
            }
        }
        else if (throwable instanceof LoadAdException) {
            String message = this.getString(
                R.string.ad_not_available_try_again);

            AppClass.showToast(
                message);
        }
        else if (!(throwable instanceof RewardNotEarnedException)) {
            // Reached only for errors other than RewardNotEarnedException, which gets no toast at
            // all.
            if (throwable instanceof ApiException) {

                FragmentActivity activity = dialog.getActivity();
                String errorMessage = throwable.getMessage();

                errorMessage = ErrorHelper.getErrorMessage(
                    activity,
                    -1,
                    errorMessage);

                AppClass.showToast(
                    errorMessage);
            }
            else if (throwable instanceof ApiActionException) {
                // A rejected session type refreshes session info. A missing or invalid session id
                // instead saves a new AdSession built from adType. Both cases show
                // error_starting_ad_session, and any other message goes through ErrorHelper with
                // code -1.
                List invalidSessionErrors = Arrays.asList(
                    "INVALID_SESSION_TYPE",
                    "UNKNOWN_SESSION_TYPE");

                String errorMessage = throwable.getMessage();
                if (invalidSessionErrors.contains(errorMessage)) {
                    this.updateSessionInfo();

                    errorMessage = this.getString(
                        R.string.error_starting_ad_session);

                    AppClass.showToast(
                        errorMessage);
                }
                else {
                    List sessionErrors = Arrays.asList(
                        "SESSION_NOT_FOUND",
                        "INVALID_SESSION_ID");

                    errorMessage = throwable.getMessage();
                    if (sessionErrors.contains(errorMessage)) {
                        String adType = this.adType;
                        AdSession adSession = new AdSession(
                            adType);

                        ApiPreferences prefs = this.apiPreferences;
                        prefs.getClass();

                        ApiPreferences.saveVipAdSession(
                            adSession);

                        errorMessage = this.getString(
                            R.string.error_starting_ad_session);

                        AppClass.showToast(
                            errorMessage);
                    }
                    else {
                        FragmentActivity activity = dialog.getActivity();
                        errorMessage = throwable.getMessage();

                        errorMessage = ErrorHelper.getErrorMessage(
                            activity,
                            -1,
                            errorMessage);

                        AppClass.showToast(
                            errorMessage);
                    }
                }
            }
            else if (throwable instanceof CreateAdSessionException) {
                // Refreshes session info the same way as a rejected session type does.
                this.updateSessionInfo();

                String message = this.getString(
                    R.string.error_starting_ad_session);

                AppClass.showToast(
                    message);
            }
            else if (throwable instanceof NetworkException) {
                String message = this.getString(
                    R.string.error_contacting_server);

                AppClass.showToast(
                    message);
            }
            else if (throwable instanceof AdSessionStatusException) {
                // Saves a new AdSession for the current adType, the same way as a missing session
                // id.
                String adType = this.adType;
                AdSession adSession = new AdSession(
                    adType);

                ApiPreferences prefs = this.apiPreferences;
                prefs.getClass();

                ApiPreferences.saveVipAdSession(
                    adSession);

                String message = this.getString(
                    R.string.error_starting_ad_session);

                AppClass.showToast(
                    message);
            }
            else {
                // Any exception type not matched above gets a generic message.
                String message = this.getString(
                    R.string.unexpected_error);

                AppClass.showToast(
                    message);
            }
        }

        if (!consentRequired) {
            this.adType = null;
        }
    }

    /**
     * Restarts the ticker: any earlier poll is disposed first, then handler 3 runs on every tick
     * on the computation scheduler. The first tick comes after 250 ms, and the disposable is kept
     * in pollDisposable.
     */
    public final void startPolling() {
        this.disposePolling();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Schedulers.computation();

        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");

        // Negative values would be clamped to 0, and with 250 both the delay and the period stay
        // at 250 ms.
        long initialDelay = Math.max(
            0L,
            250L);

        long period = Math.max(
            0L,
            250L);

        ObservableInterval interval = new ObservableInterval(
            initialDelay,
            period,
            unit,
            scheduler);

        AdsDialogControllerHandler onTick = new AdsDialogControllerHandler(this, 3);

        this.pollDisposable = this.rxController.subscribeObservable(
            interval,
            onTick,
            new i(9));
    }

    public final void disposePolling() {
        android.support.v4.media.a_2.y(
            10,
            Optional.ofNullable(this.pollDisposable));
    }

    /**
     * While an ad is in progress, this only logs. Otherwise it wraps InfoUpdateUseCase for the
     * activity and preferences into ObservableCreate, and doFinally runs DialogActionRunner 3
     * after completion, error or disposal. The result is flatMapped through handler 0 and
     * subscribed with handlers 1 and 2.
     */
    public final void updateSessionInfo() {
        if (this.adInProgress) {
            AppLogger.logToCrashlytics("Ad is in progress");
        }
        else {
            this.view.showIfReady();

            RxController rxController = this.rxController;
            FragmentActivity activity = this.view.getActivity();
            ApiPreferences prefs = this.apiPreferences;
            InfoUpdateUseCase updatePrefsCallable = new InfoUpdateUseCase(activity, prefs);
            androidx.core.view.inputmethod.b_2 wrapper = new androidx.core.view.inputmethod.b_2(updatePrefsCallable, 29);
            ObservableCreate updateAction = new ObservableCreate(wrapper);

            DialogActionRunner runner = new DialogActionRunner(updatePrefsCallable, 3);
            Observable withRunner = new ObservableDoFinally(updateAction, runner);
            Observable mapped = withRunner.flatMap(new AdsDialogControllerHandler(this, 0));

            AdsDialogControllerHandler onSuccess = new AdsDialogControllerHandler(this, 1);
            AdsDialogControllerHandler onError = new AdsDialogControllerHandler(this, 2);

            rxController.subscribeObservable(
                mapped,
                onSuccess,
                onError);
        }
    }
}
