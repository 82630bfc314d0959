package com.cylenia.vpn.dialogs.qrscan;

import com.cylenia.vpn.action.reponse.ApiResponse;
import com.cylenia.vpn.action.reponse.action.ActivationCodeAction;
import com.cylenia.vpn.action.reponse.action.BaseAction;
import com.cylenia.vpn.action.reponse.action.LoginAction;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.exceptions.api.ApiException;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.network.RequestParams;

import io.reactivex.rxjava3.core.ObservableEmitter;

import org.json.JSONObject;

/**
 * Handles an activation reply off the Volley thread. Kind 0 answers GetActivationCodeUseCase with
 * the ActivationCodeAction (code, login URLs, QR image). Kind 1 answers
 * LoginWithActivationCodeUseCase with the LoginAction; a session it carries is stored. The reply
 * is saved first; a top-level error, a missing activation entry or an error in it ends the stream
 * with an error.
 */
public final class ResponseTask implements Runnable {

    public final Object listener;
    public final JSONObject json;
    public final int kind;

    public ResponseTask(Object listener, JSONObject json, int kind) {
        this.listener = listener;
        this.json = json;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ObservableEmitter emitter;
        Object result;
        switch (this.kind) {
            case 0: {
                GetActivationCodeUseCase useCase = ((GetActivationCodeResponseListener) this.listener).useCase;
                emitter = useCase.emitter;
                try {
                    result = readAction(useCase.responseConverter, ActivationCodeAction.class);
                } catch (Exception e) {
                    emitter.onError(e);
                    emitter.onComplete();
                    return;
                }
                break;
            }
            case 1: {
                LoginWithActivationCodeUseCase useCase = ((ConfirmLoginResponseListener) this.listener).useCase;
                emitter = useCase.emitter;
                try {
                    LoginAction login = (LoginAction) readAction(useCase.responseConverter, LoginAction.class);
                    // An empty session means the code was not confirmed yet; nothing is stored.
                    if (login.sid != null && !login.sid.isEmpty()) {
                        Preferences.putString("sid", login.sid);
                        Preferences.putInt(login.profileId, "info_profile_id");
                        Preferences.putLong(0L, "last_app_info_update");   // the next update fetches the account
                    }
                    result = login;
                } catch (Exception e) {
                    emitter.onError(e);
                    emitter.onComplete();
                    return;
                }
                break;
            }
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * Saves the whole reply, then reads the activation entry as actionClass.
     */
    private Object readAction(ResponseConverter converter, Class<?> actionClass) {
        converter.saveResponse((ApiResponse) Json.fromJson(ApiResponse.class, json.toString()));

        JSONObject reply = json.optJSONObject(RequestParams.ACTIVATION_ACTION);
        Object action = reply == null ? null : Json.fromJson(actionClass, reply.toString());
        if (action == null) {
            throw new ActivationActionNullException();
        }
        String error = ((BaseAction) action).getError();
        if (error != null && !error.isEmpty()) {
            throw new ApiException(error);
        }
        return action;
    }
}
