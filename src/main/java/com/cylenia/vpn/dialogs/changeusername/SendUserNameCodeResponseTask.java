package com.cylenia.vpn.dialogs.changeusername;

import com.cylenia.vpn.action.reponse.ApiResponse;
import com.cylenia.vpn.action.reponse.action.UsernameCodeAction;
import com.cylenia.vpn.dialogs.activate.AccountActivationCodeNullException;
import com.cylenia.vpn.utils.exceptions.api.ApiException;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.network.RequestParams;

import io.reactivex.rxjava3.core.ObservableEmitter;

import org.json.JSONObject;

/**
 * Handles the reply to a username-change code request off the Volley thread. The reply is saved
 * first; a missing account entry or an error in it ends the stream with an error, otherwise the
 * UsernameCodeAction is emitted.
 */
final class SendUserNameCodeResponseTask implements Runnable {

    public final SendUserNameCodeResponseListener listener;
    public final JSONObject response;

    public SendUserNameCodeResponseTask(SendUserNameCodeResponseListener listener, JSONObject response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public final void run() {
        SendUserNameCodeUseCase useCase = listener.useCase;
        ObservableEmitter emitter = useCase.emitter;
        UsernameCodeAction action;
        try {
            useCase.converter.saveResponse((ApiResponse) Json.fromJson(ApiResponse.class, response.toString()));

            JSONObject reply = response.optJSONObject(RequestParams.ACCOUNT_ACTION);
            action = reply == null ? null : (UsernameCodeAction) Json.fromJson(UsernameCodeAction.class, reply.toString());
            if (action == null) {
                throw new AccountActivationCodeNullException();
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
