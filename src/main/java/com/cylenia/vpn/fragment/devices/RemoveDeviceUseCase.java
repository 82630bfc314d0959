package com.cylenia.vpn.fragment.devices;

import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.network.ApiComms;

import io.reactivex.rxjava3.core.ObservableEmitter;

public class RemoveDeviceUseCase {

    public final ApiComms comms;
    public final ResponseConverter converter;
    public ObservableEmitter<Boolean> emitter;

    public RemoveDeviceUseCase(ApiComms comms, ResponseConverter converter) {
        this.comms = comms;
        this.converter = converter;
    }
}
