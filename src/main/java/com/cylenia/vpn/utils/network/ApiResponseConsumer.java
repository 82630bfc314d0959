package com.cylenia.vpn.utils.network;

import com.cylenia.vpn.action.reponse.ApiResponse;
import com.cylenia.vpn.action.reponse.action.info.Cfg;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.json.Json;

import java.util.function.Consumer;

/**
 * The mode decides the expected type. Mode 0 needs an ApiResponse and any other mode needs a Cfg.
 * A mismatched object throws ClassCastException.
 */
public final class ApiResponseConsumer implements Consumer {
    public final int mode;
    public final ApiComms comms;

    public ApiResponseConsumer(ApiComms comms, int mode) {
        this.mode = mode;
        this.comms = comms;
    }

    @Override
    public final void accept(Object o) {
        ApiComms comms = this.comms;

        switch (mode) {
            case 0:
                ApiResponse response = (ApiResponse) o;
                ResponseConverter responseConverter = new ResponseConverter(comms.apiPreferences, comms.vpnStatusUtil, comms.deviceInfo);
                responseConverter.saveResponse(response);
                break;
            default:
                Cfg info_data = (Cfg) o;
                // The whole Cfg replaces the previous "info_cfg" value as JSON.
                Preferences.putString("info_cfg", Json.toJson(info_data));
                break;
        }
    }
}
