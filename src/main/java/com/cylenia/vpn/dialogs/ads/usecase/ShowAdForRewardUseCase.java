/*
 * Runs the rewarded VIP ad flow and the free ad flow. showAdForReward reads the stored session for
 * a local id and fetches its state when it has a server id; otherwise it creates a new session. An
 * INVALID_SESSION_ID error is retried by creating a session, and a fully watched session is
 * replaced. The ad is then loaded and finally shown. Every step is a cold Observable, and the load
 * and show helpers keep their emitters in fields that each new subscription replaces.
 */
package com.cylenia.vpn.dialogs.ads.usecase;

import com.cylenia.vpn.action.reponse.action.adsession.AdSession;
import com.cylenia.vpn.dialogs.DialogActionRunner;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromCallable;

public class ShowAdForRewardUseCase {
    public final LoadAdUseCase loadAdUseCase;
    public final ShowAdUseCase showAdUseCase;

    public final AdsLoader adsLoader;
    public final ApiPreferences apiPreferences;
    public final CreateAdSessionUseCase createAdSessionUseCase;
    public final GetAdSessionStateUseCase getAdSessionStateUseCase;

    public ShowAdForRewardUseCase(AdsLoader adsLoader, ApiPreferences apiPreferences, ApiComms apiComms) {
        this.loadAdUseCase = new LoadAdUseCase(adsLoader);
        this.showAdUseCase = new ShowAdUseCase(adsLoader, apiPreferences);

        this.adsLoader = adsLoader;
        this.apiPreferences = apiPreferences;
        this.createAdSessionUseCase = new CreateAdSessionUseCase(apiComms, apiPreferences);
        this.getAdSessionStateUseCase = new GetAdSessionStateUseCase(apiComms, apiPreferences);
    }

    public Observable<Object> showAdForReward(String sessionId) {
        Callable<AdSession> source = () -> apiPreferences.getVipAdSession(sessionId);

        Function<AdSession, Observable<AdSession>> resolveSession = adSession -> {
            // A stored session with a non-empty server id is refreshed; a null or empty id means
            // there is no server session yet, so one is created.
            if (adSession.sessionId != null && !adSession.sessionId.isEmpty()) {
                return getAdSessionStateUseCase.fetchSessionState(adSession);
            }

            return createAdSessionUseCase.createSession(sessionId);
        };

        // Matches only the exception message, so an error from reading preferences, fetching or
        // creating qualifies alike; every other error passes through unchanged.
        Function<Throwable, Observable<AdSession>> errorsResolver = throwable -> {
            if ("INVALID_SESSION_ID".equals(throwable.getMessage())) {
                return createAdSessionUseCase.createSession(sessionId);
            }
            return Observable.error(throwable);
        };

        // A session whose required ads were all watched is replaced by a new one before the ad is loaded
        Function<AdSession, Observable<AdSession>> showVipAd = adSession -> {
            // For example, required 3 and have 3 creates a new session, have 2 keeps the current
            // one, and required 0 never creates one.
            boolean makeNewSession = adSession.required > 0 && adSession.have == adSession.required;

            Observable<?> sessionObservable = makeNewSession
                    ? createAdSessionUseCase.createSession(sessionId)
                    : Observable.just(true);

            // VipAdFunction type 1 loads the ad. The map passes on the newly created session
            // when there is one, else the session it was given.
            return sessionObservable.flatMap(value -> Observable.just(value)
                    .flatMap(new VipAdFunction(this, 1))
                    .map(loaded -> value instanceof AdSession ? (AdSession) value : adSession));
        };

        return new ObservableFromCallable<>(source)
                .flatMap(resolveSession)
                .onErrorResumeNext(errorsResolver)
                .flatMap(showVipAd)
                .flatMap(new VipAdFunction(this, 0))
                ;
    }

    public Observable<Boolean> showFreeAd() {
        return Observable
                .<Boolean>create(emitter -> {
                    showAdUseCase.emitter = emitter;
                    // Uses the same ShowAdUseCase as the VIP path, with the free type and an empty
                    // session id, so its emitter field is overwritten.
                    showAdUseCase.adsLoader.showAd(showAdUseCase.adResultListener, "free", "");
                })
                .doOnEach(notification -> new DialogActionRunner(this, 4).run());
    }
}
