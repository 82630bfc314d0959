/*
 * Relays a response for ChangeUsernameUseCase into that use case's current emitter. Errors are
 * logged with the account-action label and raised as NetworkException. Responses go to the shared
 * ActivateResponseTask with code 1, which is distinct from the codes used by the activate (0),
 * send-code (2) and set-credentials (3) listeners.
 */
package com.cylenia.vpn.dialogs.activate.usecase;

import com.android.volley.VolleyError;
import com.cylenia.vpn.dialogs.ads.exceptions.NetworkException;
import com.cylenia.vpn.network.NetworkErrorUtil;
import com.cylenia.vpn.network.requests.ActionResponseListener;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.RequestParams;

import org.json.JSONObject;

class ChangeUsernameResponseListener implements ActionResponseListener
{
    public final ChangeUsernameUseCase useCase;

    public ChangeUsernameResponseListener(final ChangeUsernameUseCase useCase)
    {
        this.useCase = useCase;
    }

    @Override
    public final void onError(final VolleyError error)
    {
        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(error, RequestParams.ACCOUNT_ACTION));
        useCase.emitter.onError(new NetworkException());
        useCase.emitter.onComplete();
    }

    @Override
    public final void onResponse(final JSONObject response)
    {
        ThreadPoster.getInstance().execute(new ActivateResponseTask(this, response, 1));
    }
}
