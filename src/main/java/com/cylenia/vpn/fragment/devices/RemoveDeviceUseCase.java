/*
 * Sends a device removal request. It uses the same action and session id as the list request, plus
 * the id of the device to deactivate, so the server can tell the two apart. The result goes to the
 * public Boolean emitter, which the caller must set before calling removeDevice.
 */
package com.cylenia.vpn.fragment.devices;

import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.network.ApiComms;

import com.cylenia.vpn.action.reponse.action.devices.Device;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.network.RequestInfoHelper;
import com.cylenia.vpn.utils.network.RequestParams;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.LinkedHashMap;

public class RemoveDeviceUseCase {

    public final ApiComms comms;
    public final ResponseConverter converter;
    public ObservableEmitter<Boolean> emitter;

    public RemoveDeviceUseCase(ApiComms comms, ResponseConverter converter) {
        this.comms = comms;
        this.converter = converter;
    }

    /**
     * Asks the server to deactivate the device on the account; the reply goes to the emitter
     * through RemoveDeviceUseCase$1.
     */
    public final void removeDevice(Device device) {
        LinkedHashMap params = new LinkedHashMap<>();
        params.put(RequestParams.ACTION_KEY, RequestParams.DEVICES);
        params.put(RequestParams.SESSION_ID_KEY, Preferences.getString("sid"));
        // The numeric id is sent as its decimal string, e.g. 42 becomes "42".
        params.put(RequestParams.DEACTIVATE_DEVICE_ID, String.valueOf(device.id));
        RequestInfoHelper.addDeviceInfo(params);

        comms.createRequest(params, RequestParams.DEVICES, new RemoveDeviceUseCase$1(this)).start();
    }
}
