package com.cylenia.vpn.dialogs.qrlogin;

import com.cylenia.vpn.action.reponse.ApiResponse;
import com.cylenia.vpn.action.reponse.action.ActivateDeviceAction;
import com.cylenia.vpn.dialogs.qrscan.ActivationActionNullException;
import com.cylenia.vpn.utils.exceptions.api.ApiException;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.network.RequestParams;

import io.reactivex.rxjava3.core.ObservableEmitter;

import org.json.JSONObject;

/**
 * Handles the reply to a scanned or typed activation code off the Volley thread. The reply is
 * saved first; a missing activation entry or an error in it ends the stream with an error,
 * otherwise the ActivateDeviceAction is emitted.
 */
final class ActivateCodeResponseTask implements Runnable {

    public final ActivateCodeResponseListener listener;
    public final JSONObject response;

    public ActivateCodeResponseTask(ActivateCodeResponseListener listener, JSONObject response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public final void run() {
        ActivateCodeUseCase useCase = listener.useCase;
        ObservableEmitter emitter = useCase.emitter;
        ActivateDeviceAction action;
        try {
            useCase.responseConverter.saveResponse((ApiResponse) Json.fromJson(ApiResponse.class, response.toString()));

            JSONObject reply = response.optJSONObject(RequestParams.ACTIVATION_ACTION);
            action = reply == null ? null : (ActivateDeviceAction) Json.fromJson(ActivateDeviceAction.class, reply.toString());
            if (action == null) {
                throw new ActivationActionNullException();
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
        emitter.onNext(action);
        emitter.onComplete();
    }
}
