package com.cylenia.vpn.dialogs.activate.usecase;

import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.network.RequestInfoHelper;
import com.cylenia.vpn.utils.network.RequestParams;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import java.util.LinkedHashMap;

public class SendAccountActivationCodeUseCase
{
    public ObservableEmitter emitter;
    public final ApiComms comms;
    public final ResponseConverter converter;

    public SendAccountActivationCodeUseCase(final ApiComms comms, final ResponseConverter converter)
    {
        this.comms = comms;
        this.converter = converter;
    }

    /**
     * Asks the server to e-mail the account a new activation code (the account action without a
     * code). Cold: each subscription sends one request and emits the AccountActivationCodeAction once.
     */
    public ObservableCreate<Object> send(final String username)
    {
        return new ObservableCreate<>(emitter -> {
            this.emitter = emitter;
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put(RequestParams.ACTION, RequestParams.ACCOUNT_ACTION);
            params.put(RequestParams.USERNAME, username);
            RequestInfoHelper.addDeviceInfo(params);
            comms.sendRawRequest(params, new SendAccountActivationCodeResponseListener(this));
        });
    }
}
