/*
 * Refreshes a stored ad session from the server and emits the updated copy. fetchSessionState
 * returns a cold Observable that, on subscription, stores its emitter and the session's local
 * label, then requests the server state by the session's server id. On success the reply is saved
 * through ResponseConverter, and the returned session is given the local label, stored and
 * emitted. A SESSION_NOT_FOUND error becomes a value: a fresh session for the label is stored and
 * emitted. Any other error resets the stored session and ends the stream with that error.
 */
package com.cylenia.vpn.dialogs.ads.usecase;

import com.android.volley.VolleyError;
import com.cylenia.vpn.action.reponse.ApiResponse;
import com.cylenia.vpn.action.reponse.action.adsession.AdSession;
import com.cylenia.vpn.action.reponse.action.adsession.AdSessionAction;
import com.cylenia.vpn.dialogs.ads.exceptions.NetworkException;
import com.cylenia.vpn.network.NetworkErrorUtil;
import com.cylenia.vpn.network.requests.ActionResponseListener;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.exceptions.api.ApiActionException;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.network.RequestParams;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import org.json.JSONObject;

public class GetAdSessionStateUseCase {
    public final ApiComms apiComms;
    public final ApiPreferences apiPreferences;
    public ObservableEmitter<AdSession> emitter;
    /**
     * Last session built or received by the listener; it is overwritten on every reply.
     */
    public AdSession session = new AdSession();
    public String sessionId = "";
    public final ActionResponseListener responseListener = new ActionResponseListener() {
        @Override
        public final void onResponse(JSONObject response) {

            String responseStr = String.valueOf(response);
            AppLogger.logToCrashlytics(responseStr);

            ApiResponse decodedResponse = (ApiResponse) Json.fromJson(ApiResponse.class, responseStr);

            try {
                ResponseConverter responseConverter = new ResponseConverter(apiComms.apiPreferences, apiComms.vpnStatusUtil, apiComms.deviceInfo);
                responseConverter.saveResponse(decodedResponse);
            } catch (Exception e) {
                // A session unknown to the server is not reported as an error. Callers get a fresh
                // session read back from preferences, so the reward flow goes on with it instead
                // of failing.
                if (e instanceof ApiActionException && e.getMessage().equals("SESSION_NOT_FOUND")) {
                    session = new AdSession(sessionId);
                    apiPreferences.saveVipAdSession(session);

                    apiPreferences.saveVipAdSession(new AdSession(sessionId));
                    AdSession storedSession = apiPreferences.getVipAdSession(sessionId);

                    emitter.onNext(storedSession);
                    emitter.onComplete();
                    return;
                }

                // Any other failure replaces the stored session with a fresh one for the same
                // label before the error is passed on.
                apiPreferences.saveVipAdSession(new AdSession(sessionId));

                emitter.onError(e);
                emitter.onComplete();
                return;
            }

            AdSessionAction adSessionAction = decodedResponse.adSession;
            // The server copy replaces the held session. Its label is overwritten with the local
            // id so it carries the same id the caller looked it up by.
            session = adSessionAction.session;
            session.label = sessionId;
            apiPreferences.saveVipAdSession(session);
            emitter.onNext(session);
            emitter.onComplete();
        }
        @Override
        public final void onError(VolleyError error) {
            String descriptedError = NetworkErrorUtil.describeError(error, RequestParams.AD_SESSION_ACTION);
            AppLogger.logToCrashlytics(descriptedError);

            NetworkException exception = new NetworkException();

            emitter.onError(exception);
            emitter.onComplete();
        }
    };

    public GetAdSessionStateUseCase(ApiComms apiComms, ApiPreferences apiPreferences) {
        this.apiComms = apiComms;
        this.apiPreferences = apiPreferences;
    }

    public ObservableCreate<AdSession> fetchSessionState(AdSession session) {
        AppLogger.logToCrashlytics("get ad session state: " + session.sessionId);

        ObservableOnSubscribe<AdSession> source = emitter -> {
            this.emitter = emitter;
            // label is the local id kept for the reply; sessionId is the server id sent in the
            // request.
            this.sessionId = session.label;
            apiComms.getAdSessionInfo(responseListener, session.sessionId);
        };

        return new ObservableCreate<>(source);
    }
}
