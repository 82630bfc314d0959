/*
 * Volley callback for the request that asks for a new activation code. A failure is logged and
 * becomes a NetworkException on the use case's emitter. A JSON reply goes into a ResponseTask run
 * by ThreadPoster; ConfirmLoginResponseListener shares the ResponseTask type with a different last
 * argument.
 */
package com.cylenia.vpn.dialogs.qrscan;

import com.android.volley.VolleyError;
import com.cylenia.vpn.dialogs.ads.exceptions.NetworkException;
import com.cylenia.vpn.network.NetworkErrorUtil;
import com.cylenia.vpn.network.requests.ActionResponseListener;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.RequestParams;

import org.json.JSONObject;

class GetActivationCodeResponseListener implements ActionResponseListener {
    public final GetActivationCodeUseCase useCase;

    public GetActivationCodeResponseListener(GetActivationCodeUseCase useCase) {
        this.useCase = useCase;
    }

    @Override
    public final void onError(VolleyError volleyError) {
        AppLogger.logAppError(NetworkErrorUtil.describeError(volleyError, RequestParams.ACTIVATION_ACTION));

        // The emitter must already be set on GetActivationCodeUseCase; this listener only reads it
        // and never assigns it.
        useCase.emitter.onError(new NetworkException());
        useCase.emitter.onComplete();
    }

    @Override
    public final void onResponse(JSONObject jsonObject) {
        ThreadPoster.getInstance().execute(new ResponseTask(this, jsonObject, 0));
    }
}
