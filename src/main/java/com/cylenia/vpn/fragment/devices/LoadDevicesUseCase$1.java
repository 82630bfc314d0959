/*
 * Receives the reply to the device list request for LoadDevicesUseCase. On error it logs a
 * description built from the Volley error and the devices action, then ends the use case's emitter
 * with a NetworkException. On success it passes the JSON to ThreadPoster as a ResponseTask with
 * mode 0, so parsing runs outside the network callback.
 */
package com.cylenia.vpn.fragment.devices;

import com.android.volley.VolleyError;
import com.cylenia.vpn.dialogs.ads.exceptions.NetworkException;
import com.cylenia.vpn.network.NetworkErrorUtil;
import com.cylenia.vpn.network.requests.ActionResponseListener;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.RequestParams;

import org.json.JSONObject;

class LoadDevicesUseCase$1 implements ActionResponseListener {

    public final LoadDevicesUseCase useCase;

    public LoadDevicesUseCase$1(LoadDevicesUseCase useCase) {
        this.useCase = useCase;
    }

    @Override
    public final void onError(VolleyError volleyError) {
        AppLogger.logAppError(NetworkErrorUtil.describeError(volleyError, RequestParams.DEVICES));
        // The use case's emitter must be set before the request starts, or this line throws. In
        // RxJava, onComplete after onError has no effect.
        useCase.emitter.onError(new NetworkException());
        useCase.emitter.onComplete();
    }

    @Override
    public final void onResponse(JSONObject json) {
        ThreadPoster.getInstance().execute(new ResponseTask(this, json, 0));
    }
}
