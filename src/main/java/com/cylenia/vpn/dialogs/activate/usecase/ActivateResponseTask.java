package com.cylenia.vpn.dialogs.activate.usecase;

import com.cylenia.vpn.action.reponse.ApiResponse;
import com.cylenia.vpn.action.reponse.action.AccountActivationCodeAction;
import com.cylenia.vpn.action.reponse.action.ActivateAccountAction;
import com.cylenia.vpn.action.reponse.action.BaseAction;
import com.cylenia.vpn.action.reponse.action.ChangeUsernameAction;
import com.cylenia.vpn.action.reponse.action.SetCredentialsAction;
import com.cylenia.vpn.dialogs.activate.AccountActivationCodeNullException;
import com.cylenia.vpn.dialogs.activate.AccountActivationNullException;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.exceptions.api.ApiException;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.network.RequestParams;

import io.reactivex.rxjava3.core.ObservableEmitter;

import org.json.JSONObject;

/**
 * Handles an account reply off the Volley thread and emits the parsed action to the use case that
 * sent the request: kind 0 activate account, 1 change user name, 2 send activation code, 3 set
 * credentials. The reply is saved first; a top-level error, a missing account entry or an error in
 * it ends the stream with an error.
 */
public final class ActivateResponseTask implements Runnable {

    public final Object listener;
    public final JSONObject response;
    public final int kind;

    public ActivateResponseTask(Object listener, JSONObject response, int kind) {
        this.listener = listener;
        this.response = response;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ObservableEmitter emitter;
        ResponseConverter converter;
        Class<?> actionClass;
        switch (this.kind) {
            case 0: {
                ActivateAccountUseCase useCase = ((ActivateAccountResponseListener) this.listener).useCase;
                emitter = useCase.emitter;
                converter = useCase.converter;
                actionClass = ActivateAccountAction.class;
                break;
            }
            case 1: {
                ChangeUsernameUseCase useCase = ((ChangeUsernameResponseListener) this.listener).useCase;
                emitter = useCase.emitter;
                converter = useCase.converter;
                actionClass = ChangeUsernameAction.class;
                break;
            }
            case 2: {
                SendAccountActivationCodeUseCase useCase = ((SendAccountActivationCodeResponseListener) this.listener).useCase;
                emitter = useCase.emitter;
                converter = useCase.converter;
                actionClass = AccountActivationCodeAction.class;
                break;
            }
            case 3: {
                SetCredentialsUseCase useCase = ((SetCredentialsResponseListener) this.listener).useCase;
                emitter = useCase.emitter;
                converter = useCase.converter;
                actionClass = SetCredentialsAction.class;
                break;
            }
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }

        BaseAction action;
        try {
            converter.saveResponse((ApiResponse) Json.fromJson(ApiResponse.class, response.toString()));

            JSONObject reply = response.optJSONObject(RequestParams.ACCOUNT_ACTION);
            action = reply == null ? null : (BaseAction) Json.fromJson(actionClass, reply.toString());
            if (action == null) {
                // Only the code request has its own exception; the other account steps share one.
                throw this.kind == 2 ? new AccountActivationCodeNullException() : new AccountActivationNullException();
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
