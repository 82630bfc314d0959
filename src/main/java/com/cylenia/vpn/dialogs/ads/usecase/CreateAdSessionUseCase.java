/*
 * Creates an ad session on the server and delivers it as an Observable. createSession returns a
 * cold Observable: each subscription stores its emitter and the caller's id in fields, then sends
 * the request through the shared listener. The listener decodes the reply and lets
 * ResponseConverter save it, which may throw. It then stamps the session with the caller's id,
 * stores it in preferences and emits it once. Because emitter and sessionId are single fields, a
 * reply goes to whichever subscriber subscribed last.
 */
package com.cylenia.vpn.dialogs.ads.usecase;

import com.android.volley.VolleyError;
import com.cylenia.vpn.action.reponse.ApiResponse;
import com.cylenia.vpn.action.reponse.action.adsession.AdSession;
import com.cylenia.vpn.action.reponse.action.adsession.AdSessionAction;
import com.cylenia.vpn.dialogs.ads.exceptions.CreateAdSessionException;
import com.cylenia.vpn.dialogs.ads.exceptions.NetworkException;
import com.cylenia.vpn.network.NetworkErrorUtil;
import com.cylenia.vpn.network.requests.ActionResponseListener;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.network.RequestParams;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import org.json.JSONObject;

public class CreateAdSessionUseCase {
    public final ApiComms apiComms;
    public final ApiPreferences apiPreferences;
    /**
     * Set on each subscription and read by the listener when the reply arrives, so it must be
     * assigned before the request is sent.
     */
    public ObservableEmitter<AdSession> emitter;
    public String sessionId = "";
    public final ActionResponseListener responseListener = new ActionResponseListener() {
        @Override
        public final void onResponse(JSONObject response) {
            String responseStr = String.valueOf(response);
            AppLogger.logToCrashlytics(responseStr);

            ApiResponse decodedResponse = (ApiResponse) Json.fromJson(ApiResponse.class, responseStr);
            // JSON that cannot be decoded ends the stream with CreateAdSessionException instead of
            // a value.
            if (decodedResponse == null) {
                emitter.onError(new CreateAdSessionException());
                emitter.onComplete();
                return;
            }

            AdSessionAction adSessionAction;
            try {
                adSessionAction = decodedResponse.adSession;
                ResponseConverter responseConverter = new ResponseConverter(apiComms.apiPreferences, apiComms.vpnStatusUtil, apiComms.deviceInfo);
                // saveResponse may throw for an API-level error. That exception reaches the
                // subscriber unchanged, so ShowAdForRewardUseCase can match its message, for
                // example INVALID_SESSION_ID.
                responseConverter.saveResponse(decodedResponse);
            } catch (Exception e) {
                emitter.onError(e);
                emitter.onComplete();
                return;
            }

            // The label holds the caller's local id while the session keeps its server id; later
            // state fetches use the label locally and sessionId for the server call.
            adSessionAction.session.label = sessionId;
            apiPreferences.saveVipAdSession(adSessionAction.session);
            emitter.onNext(adSessionAction.session);
            emitter.onComplete();
        }
        @Override
        public final void onError(VolleyError error) {
            // The failure is logged in detail but reported to subscribers only as a bare
            // NetworkException, so the Volley error itself never reaches them.
            String descriptedError = NetworkErrorUtil.describeError(error, RequestParams.AD_SESSION_ACTION);
            AppLogger.logToCrashlytics(descriptedError);

            NetworkException exception = new NetworkException();

            emitter.onError(exception);
            emitter.onComplete();
        }
    };

    public CreateAdSessionUseCase(ApiComms apiComms, ApiPreferences apiPreferences) {
        this.apiComms = apiComms;
        this.apiPreferences = apiPreferences;
    }

    public ObservableCreate<AdSession> createSession(String sessionId) {
        AppLogger.logToCrashlytics("create ad session: " + sessionId);

        // Nothing is sent until subscription, and each subscriber triggers its own request.
        ObservableOnSubscribe<AdSession> source = emitter -> {
            this.emitter = emitter;
            this.sessionId = sessionId;
            apiComms.createAdSession(responseListener, sessionId);
        };

        return new ObservableCreate<>(source);
    }
}
