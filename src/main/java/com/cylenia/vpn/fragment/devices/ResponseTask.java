package com.cylenia.vpn.fragment.devices;

import com.cylenia.vpn.action.reponse.ApiResponse;
import com.cylenia.vpn.action.reponse.action.BaseAction;
import com.cylenia.vpn.action.reponse.action.DeactivateDevice;
import com.cylenia.vpn.action.reponse.action.devices.ActionDevices;
import com.cylenia.vpn.action.reponse.action.devices.Device;
import com.cylenia.vpn.action.reponse.action.devices.DeviceGroup;
import com.cylenia.vpn.action.reponse.action.devices.DevicesLists;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.exceptions.api.ApiException;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.network.RequestParams;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.ObservableEmitter;

import org.json.JSONObject;

/**
 * Handles a devices reply off the Volley thread. Kind 0 answers LoadDevicesUseCase with the
 * device list, kind 1 answers RemoveDeviceUseCase with true. The reply is saved first; a
 * top-level error, a missing devices entry or an error in it ends the stream with an error.
 */
public final class ResponseTask implements Runnable {

    public final Object listener;
    public final JSONObject json;
    public final int kind;

    public ResponseTask(Object listener, JSONObject json, int kind) {
        this.listener = listener;
        this.json = json;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                LoadDevicesUseCase useCase = ((LoadDevicesUseCase$1) this.listener).useCase;
                ObservableEmitter<DevicesResponse> emitter = useCase.emitter;
                DevicesResponse result;
                try {
                    ActionDevices action = (ActionDevices) readAction(useCase.converter, ActionDevices.class);
                    result = new DevicesResponse(collectDevices(action.devicesLists), action.maxActivated);
                } catch (Exception e) {
                    emitter.onError(e);
                    emitter.onComplete();
                    return;
                }
                emitter.onNext(result);
                emitter.onComplete();
                return;
            }
            case 1: {
                RemoveDeviceUseCase useCase = ((RemoveDeviceUseCase$1) this.listener).useCase;
                ObservableEmitter<Boolean> emitter = useCase.emitter;
                try {
                    readAction(useCase.converter, DeactivateDevice.class);
                } catch (Exception e) {
                    emitter.onError(e);
                    emitter.onComplete();
                    return;
                }
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
                return;
            }
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }

    /**
     * Saves the whole reply, then reads the devices entry as actionClass.
     */
    private Object readAction(ResponseConverter converter, Class<?> actionClass) {
        converter.saveResponse((ApiResponse) Json.fromJson(ApiResponse.class, json.toString()));

        JSONObject reply = json.optJSONObject(RequestParams.DEVICES);
        Object action = reply == null ? null : Json.fromJson(actionClass, reply.toString());
        if (action == null) {
            throw new ApiException("DEVICES_NULL");
        }
        String error = ((BaseAction) action).getError();
        if (error != null && !error.isEmpty()) {
            throw new ApiException(error);
        }
        return action;
    }

    /**
     * One list for the screen, each device marked with the group it came in: the current device
     * first, then the activated ones, then the others. Missing groups are skipped.
     */
    private static List<Device> collectDevices(DevicesLists lists) {
        List<Device> devices = new ArrayList<>();
        if (lists == null) {
            return devices;
        }
        if (lists.current != null) {
            lists.current.group = DeviceGroup.CURRENT;
            devices.add(lists.current);
        }
        if (lists.activated != null) {
            for (Device device : lists.activated) {
                device.group = DeviceGroup.ACTIVATED;
                devices.add(device);
            }
        }
        if (lists.other != null) {
            for (Device device : lists.other) {
                device.group = DeviceGroup.OTHER;
                devices.add(device);
            }
        }
        return devices;
    }
}
