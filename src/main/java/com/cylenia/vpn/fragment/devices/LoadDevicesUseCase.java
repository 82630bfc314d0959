package com.cylenia.vpn.fragment.devices;

import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.network.ApiComms;

import io.reactivex.rxjava3.core.ObservableEmitter;

public class LoadDevicesUseCase {

    public final ApiComms comms;
    public final ResponseConverter converter;
    public ObservableEmitter<DevicesResponse> emitter;

    public LoadDevicesUseCase(ApiComms comms, ResponseConverter converter) {
        this.comms = comms;
        this.converter = converter;
    }
}
