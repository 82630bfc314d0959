package com.cylenia.vpn.dialogs.qrlogin;

import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.RQControll;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.network.RequestInfoHelper;
import com.cylenia.vpn.utils.network.RequestParams;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import java.util.LinkedHashMap;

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

    /**
     * Activates the code another device shows (scanned or typed here), so that device is logged
     * in to this account. Cold: each subscription sends one request and emits the
     * ActivateDeviceAction once.
     */
    public ObservableCreate<Object> activate(String activationCode) {
        AppLogger.logToCrashlytics("activate code");

        ObservableOnSubscribe<Object> source = emitter -> {
            this.emitter = emitter;

            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put(RequestParams.ACTION, RequestParams.ACTIVATION_ACTION);
            params.put(RequestParams.ACTIVATION_CODE, activationCode);
            // Signed like the other activation requests; the session id names the account.
            long timestamp = RequestInfoHelper.currentTimeSeconds();
            params.put(RequestParams.CHECKSUM, RQControll.encodeParams(timestamp));
            params.put(RequestParams.TIMESTAMP, String.valueOf(timestamp));
            RequestInfoHelper.addSessionId(params);
            RequestInfoHelper.addDeviceInfo(params);

            apiComms.sendRawRequest(params, new ActivateCodeResponseListener(this));
        };

        return new ObservableCreate<>(source);
    }
}
