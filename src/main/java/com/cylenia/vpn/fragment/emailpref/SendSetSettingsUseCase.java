/*
 * Holds the API comms and response converter for the set-settings call, plus a mutable emitter
 * that the response listener reports errors and completion to.
 */
package com.cylenia.vpn.fragment.emailpref;

import androidx.annotation.NonNull;

import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.network.ApiComms;

import io.reactivex.rxjava3.core.ObservableEmitter;

public class SendSetSettingsUseCase {

    public final ApiComms comms;
    public final ResponseConverter converter;

    public ObservableEmitter emitter;

    public SendSetSettingsUseCase(@NonNull ApiComms comms,
                                  @NonNull ResponseConverter converter) {
        this.comms = comms;
        this.converter = converter;
    }

}
