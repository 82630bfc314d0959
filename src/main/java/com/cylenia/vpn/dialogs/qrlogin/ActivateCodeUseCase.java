package com.cylenia.vpn.dialogs.qrlogin;

import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.network.ApiComms;

import io.reactivex.rxjava3.core.ObservableEmitter;

/**
 * The emitter is assigned from outside and must be set before any response listener for this use
 * case runs.
 */
public class ActivateCodeUseCase {
    public final ApiComms apiComms;
    public final ResponseConverter responseConverter;
    public ObservableEmitter emitter;

    public ActivateCodeUseCase(ApiComms apiComms, ResponseConverter responseConverter) {
        this.apiComms = apiComms;
        this.responseConverter = responseConverter;
    }
}
