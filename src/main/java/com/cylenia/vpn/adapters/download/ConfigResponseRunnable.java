/*
 * Handles a config-export response away from the network callback. It turns the JSON into an
 * ApiResponse, saves it with a ResponseConverter built from the use case's dependencies, and then
 * reports to the use case's emitter. When saving throws, onError and onComplete are emitted.
 * Otherwise a missing configExport emits ConfigExportNullException, and a present one is emitted
 * with onNext and then completes the stream.
 */
package com.cylenia.vpn.adapters.download;

import com.cylenia.vpn.action.reponse.ApiResponse;
import com.cylenia.vpn.dialogs.wireguard.ConfigExportNullException;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.json.Json;

import org.json.JSONObject;

public final class ConfigResponseRunnable implements Runnable {
    public final DownloadConfigUseCase useCase;
    public final JSONObject json;

    public ConfigResponseRunnable(DownloadConfigUseCase useCase, JSONObject json) {
        this.useCase = useCase;
        this.json = json;
    }

    @Override
    public final void run() {
        String json = this.json.toString();

        // Json.fromJson takes a string, so the JSONObject is serialized first.
        ApiResponse response = (ApiResponse) Json.fromJson(ApiResponse.class, json);
        try {
            ResponseConverter responseConverter = new ResponseConverter(useCase.apiPreferences, useCase.vpnStatusUtil, useCase.deviceInfo);
            responseConverter.saveResponse(response);
        } catch (Exception e){
            useCase.emitter.onError(e);
            useCase.emitter.onComplete();
            // Returning here keeps the configExport check and onNext from running after an error
            // has been emitted.
            return;
        }

        // A missing configExport is reported to the emitter as an error, after the response was
        // already saved.
        if(response.configExport == null){
            useCase.emitter.onError(new ConfigExportNullException());
            return;
        }

        useCase.emitter.onNext(response.configExport);
        useCase.emitter.onComplete();
    }

}
