/*
 * Builds and starts the device list request. The emitter is a public field that the caller must
 * set first, because the response listener delivers the result through it.
 */
package com.cylenia.vpn.fragment.devices;

import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.network.ApiComms;

import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.network.RequestInfoHelper;
import com.cylenia.vpn.utils.network.RequestParams;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.LinkedHashMap;

public class LoadDevicesUseCase {

    public final ApiComms comms;
    public final ResponseConverter converter;
    public ObservableEmitter<DevicesResponse> emitter;

    public LoadDevicesUseCase(ApiComms comms, ResponseConverter converter) {
        this.comms = comms;
        this.converter = converter;
    }

    /**
     * Asks the server for the devices of the account; the reply goes to the emitter through
     * LoadDevicesUseCase$1.
     */
    public final void loadDevices() {
        // LinkedHashMap keeps the parameters in insertion order: action, session id, then the
        // device info entries.
        LinkedHashMap params = new LinkedHashMap<>();
        params.put(RequestParams.ACTION_KEY, RequestParams.DEVICES);
        params.put(RequestParams.SESSION_ID_KEY, Preferences.getString("sid"));
        // Adds the device info entries to the same map, after the action and session id.
        RequestInfoHelper.addDeviceInfo(params);

        comms.createRequest(params, RequestParams.DEVICES, new LoadDevicesUseCase$1(this)).start();
    }
}
