package com.cylenia.vpn.dialogs.qrscan;

import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.network.ApiComms;

import io.reactivex.rxjava3.core.ObservableEmitter;

/**
 * The emitter is assigned from outside and must be set before its response listener runs.
 */
public class GetActivationCodeUseCase {
    public final ApiComms apiComms;
    public final ResponseConverter responseConverter;
    public ObservableEmitter emitter;

    public GetActivationCodeUseCase(ApiComms apiComms, ResponseConverter responseConverter) {
        this.apiComms = apiComms;
        this.responseConverter = responseConverter;
    }
}
