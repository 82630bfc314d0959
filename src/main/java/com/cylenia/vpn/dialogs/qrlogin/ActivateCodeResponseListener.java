/*
 * Volley callback for the activate-code request that ActivateCodeUseCase builds. A failure is
 * logged and turned into a NetworkException on the use case's emitter. A successful JSON reply is
 * wrapped in an ActivateCodeResponseTask and passed to ThreadPoster.
 */
package com.cylenia.vpn.dialogs.qrlogin;

import com.android.volley.VolleyError;
import com.cylenia.vpn.dialogs.ads.exceptions.NetworkException;
import com.cylenia.vpn.network.NetworkErrorUtil;
import com.cylenia.vpn.network.requests.ActionResponseListener;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.RequestParams;

import org.json.JSONObject;

class ActivateCodeResponseListener implements ActionResponseListener {
    public final ActivateCodeUseCase useCase;

    public ActivateCodeResponseListener(ActivateCodeUseCase useCase) {
        this.useCase = useCase;
    }

    @Override
    public final void onError(VolleyError volleyError) {
        AppLogger.logAppError(NetworkErrorUtil.describeError(volleyError, RequestParams.ACTIVATION_ACTION));
        // Relies on ActivateCodeUseCase having stored the emitter when the observable was
        // subscribed, which happens before the request is sent.
        useCase.emitter.onError(new NetworkException());
        useCase.emitter.onComplete();
    }

    @Override
    public final void onResponse(final JSONObject jsonObject) {
        ThreadPoster.getInstance().execute(new ActivateCodeResponseTask(this, jsonObject));
    }
}
