/*
 * Holds the API client, the response converter and the current emitter that
 * SendUserNameCodeResponseListener reads to deliver a result or a NetworkException when a reply or
 * error arrives.
 */
package com.cylenia.vpn.dialogs.changeusername;

import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.network.ApiComms;

import io.reactivex.rxjava3.core.ObservableEmitter;

public class SendUserNameCodeUseCase
{
    public ObservableEmitter emitter;
    public final ApiComms comms;
    public final ResponseConverter converter;

    public SendUserNameCodeUseCase(final ApiComms comms, final ResponseConverter converter)
    {
        this.comms = comms;
        this.converter = converter;
    }
}
