package com.cylenia.vpn.fragment.devices;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Starts the devices request when the controller subscribes; the reply reaches the emitter
 * through LoadDevicesUseCase.
 */
public final class LoadDevicesSource implements ObservableOnSubscribe<DevicesResponse> {

    public final LoadDevicesUseCase useCase;

    public LoadDevicesSource(LoadDevicesUseCase useCase) {
        this.useCase = useCase;
    }

    @Override
    public final void subscribe(ObservableEmitter<DevicesResponse> emitter) {
        useCase.emitter = emitter;
        useCase.loadDevices();
    }
}
