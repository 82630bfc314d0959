/*
 * Builds a cold Observable that posts the account action with a username, an activation code and
 * device info through ApiComms. Each subscription stores its emitter on this instance and then
 * sends the request. ActivateAccountResponseListener reads that field later to deliver the result
 * or a NetworkException. A second subscription made before the first reply arrives therefore sends
 * both replies to the newer emitter.
 */
package com.cylenia.vpn.dialogs.activate.usecase;

import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.network.RequestInfoHelper;
import com.cylenia.vpn.utils.network.RequestParams;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import java.util.LinkedHashMap;

public class ActivateAccountUseCase
{
    /**
     * Set on every subscription, shared with the listener, and overwritten by the next
     * subscription.
     */
    public ObservableEmitter emitter;
    public final ApiComms comms;
    public final ResponseConverter converter;

    public ActivateAccountUseCase(final ApiComms comms, final ResponseConverter converter)
    {
        this.comms = comms;
        this.converter = converter;
    }

    /**
     * Activates the new account with the code e-mailed to it. Cold: each subscription sends one
     * request and emits the ActivateAccountAction once.
     */
    public ObservableCreate<Object> activate(final String username, final String activationCode)
    {
        return new ObservableCreate<>(emitter -> {
            this.emitter = emitter;
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put(RequestParams.ACTION, RequestParams.ACCOUNT_ACTION);
            params.put(RequestParams.USERNAME, username);
            params.put(RequestParams.ACTIVATION_CODE, activationCode);
            RequestInfoHelper.addDeviceInfo(params);
            comms.sendRawRequest(params, new ActivateAccountResponseListener(this));
        });
    }
}
