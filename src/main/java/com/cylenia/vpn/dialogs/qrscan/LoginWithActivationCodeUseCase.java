/*
 * Sends the request that confirms a login with an activation code and reports through an RxJava
 * emitter held on the instance. Callers set emitter and activationCode before calling
 * confirmLogin. The reply comes back through ConfirmLoginResponseListener, which reads the same
 * emitter.
 */
package com.cylenia.vpn.dialogs.qrscan;

import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.RQControll;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.network.RequestInfoHelper;
import com.cylenia.vpn.utils.network.RequestParams;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.LinkedHashMap;

public class LoginWithActivationCodeUseCase {
    public final ApiComms apiComms;
    public final ResponseConverter responseConverter;
    public ObservableEmitter emitter;
    public String activationCode;
    /**
     * Volatile because the dialog's onDestroy writes it while confirmLogin reads it, possibly on a
     * different thread.
     */
    public volatile boolean cancelled = false;

    public LoginWithActivationCodeUseCase(ApiComms apiComms, ResponseConverter responseConverter) {
        this.apiComms = apiComms;
        this.responseConverter = responseConverter;
    }

    public final void confirmLogin() {
        // A cancelled confirmation completes the stream without an error and sends nothing;
        // emitter must be non-null even on this path.
        if(cancelled) {
            AppLogger.logToCrashlytics("Cancelled confirmation");
            emitter.onComplete();

            return;
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(RequestParams.ACTION, RequestParams.ACTION_CODE_LOGIN);
        params.put(RequestParams.ACTIVATION_CODE, activationCode);

        // The checksum and the timestamp come from one seconds value, so both describe the same
        // moment.
        long timestamp = RequestInfoHelper.currentTimeSeconds();
        params.put(RequestParams.CHECKSUM, RQControll.encodeParams(timestamp));
        params.put(RequestParams.TIMESTAMP, String.valueOf(timestamp));
        RequestInfoHelper.addDeviceInfo(params);

        apiComms.sendRawRequest(params, new ConfirmLoginResponseListener(this));
    }
}
