package com.cylenia.vpn.fragment.emailpref;

import com.cylenia.vpn.action.reponse.ApiResponse;
import com.cylenia.vpn.action.reponse.action.SetSettingsAction;
import com.cylenia.vpn.utils.exceptions.api.ApiException;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.network.RequestParams;

import io.reactivex.rxjava3.core.ObservableEmitter;

import org.json.JSONObject;

/**
 * Handles the reply to a settings request off the Volley thread: the reply is saved, then a
 * missing settings entry or an error in it ends the stream with an error, otherwise true is
 * emitted.
 */
public final class SettingsResponseHandler implements Runnable {

    public final SendSetSettingsUseCase$1 listener;
    public final JSONObject json;

    public SettingsResponseHandler(SendSetSettingsUseCase$1 listener, JSONObject json) {
        this.listener = listener;
        this.json = json;
    }

    @Override
    public final void run() {
        SendSetSettingsUseCase useCase = listener.useCase;
        ObservableEmitter emitter = useCase.emitter;
        try {
            useCase.converter.saveResponse((ApiResponse) Json.fromJson(ApiResponse.class, json.toString()));

            JSONObject reply = json.optJSONObject(RequestParams.SET_SETTINGS);
            SetSettingsAction action = reply == null ? null : Json.fromJson(SetSettingsAction.class, reply.toString());
            if (action == null) {
                throw new ApiException("SET_SETTINGS_NULL");
            }
            String error = action.getError();
            if (error != null && !error.isEmpty()) {
                throw new ApiException(error);
            }
        } catch (Exception e) {
            emitter.onError(e);
            emitter.onComplete();
            return;
        }
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }
}
