package com.cylenia.vpn.dialogs.qrscan;

import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.RQControll;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.network.RequestInfoHelper;
import com.cylenia.vpn.utils.network.RequestParams;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.LinkedHashMap;

/**
 * The emitter is assigned from outside and must be set before its response listener runs.
 */
public class GetActivationCodeUseCase {
    public final ApiComms apiComms;
    public final ResponseConverter responseConverter;
    public ObservableEmitter emitter;

    public GetActivationCodeUseCase(ApiComms apiComms, ResponseConverter responseConverter) {
        this.apiComms = apiComms;
        this.responseConverter = responseConverter;
    }

    /**
     * Asks the server for a new activation code for this device. The reply (code, login URLs and
     * QR image) reaches the emitter through GetActivationCodeResponseListener.
     */
    public final void requestCode() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(RequestParams.ACTION, RequestParams.ACTIVATION_ACTION);

        // Signed the same way as the confirm-login request.
        long timestamp = RequestInfoHelper.currentTimeSeconds();
        params.put(RequestParams.CHECKSUM, RQControll.encodeParams(timestamp));
        params.put(RequestParams.TIMESTAMP, String.valueOf(timestamp));
        RequestInfoHelper.addDeviceInfo(params);

        apiComms.sendRawRequest(params, new GetActivationCodeResponseListener(this));
    }
}
