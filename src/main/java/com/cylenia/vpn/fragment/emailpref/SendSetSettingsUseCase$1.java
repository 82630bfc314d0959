/*
 * Network listener for the set-settings request of SendSetSettingsUseCase. A JSON response is
 * handed to a SettingsResponseHandler on the ThreadPoster executor. A Volley error is described,
 * logged and passed to the use case's shared emitter as a NetworkException, followed by
 * completion.
 */
package com.cylenia.vpn.fragment.emailpref;

import com.android.volley.VolleyError;
import com.cylenia.vpn.dialogs.ads.exceptions.NetworkException;
import com.cylenia.vpn.network.NetworkErrorUtil;
import com.cylenia.vpn.network.requests.ActionResponseListener;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.RequestParams;

import org.json.JSONObject;

class SendSetSettingsUseCase$1 implements ActionResponseListener {
    public final SendSetSettingsUseCase useCase;

    public SendSetSettingsUseCase$1(final SendSetSettingsUseCase useCase) {
        this.useCase = useCase;
    }

    @Override
    public void onResponse(JSONObject response) {
        ThreadPoster.getInstance().execute(new SettingsResponseHandler(this,response));
    }

    @Override
    public void onError(VolleyError volleyError) {
        // The log entry carries the SET_SETTINGS request name so this call's failures can be told
        // apart.
        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(volleyError, RequestParams.SET_SETTINGS));
        final NetworkException ex = new NetworkException();
        (this.useCase).emitter.onError(ex);
        (this.useCase).emitter.onComplete();
    }
}
