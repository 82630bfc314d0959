/*
 * Holds the dependencies and the Rx emitter for a config-export download, together with the
 * response listener that routes the network outcome to that emitter. A successful response is
 * handed to a ConfigResponseRunnable on ThreadPoster, which reads this object's preferences, VPN
 * status, device info and emitter. A failed request is logged and turned into a NetworkException.
 */
package com.cylenia.vpn.adapters.download;

import com.android.volley.VolleyError;
import com.cylenia.vpn.dialogs.ads.exceptions.NetworkException;
import com.cylenia.vpn.network.NetworkErrorUtil;
import com.cylenia.vpn.network.requests.ActionResponseListener;
import com.cylenia.vpn.utils.DeviceInfo;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.network.RequestParams;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.vpn.VpnStatusUtil;

import io.reactivex.rxjava3.core.ObservableEmitter;

import org.json.JSONObject;

public class DownloadConfigUseCase {
    public final ApiComms apiComms;
    public final ApiPreferences apiPreferences;
    public final VpnStatusUtil vpnStatusUtil;
    public final DeviceInfo deviceInfo;
    /**
     * Not set by the constructor; it must be assigned before either callback runs, since both of
     * them use it.
     */
    public ObservableEmitter emitter;
    public final ActionResponseListener responseListener = new ActionResponseListener() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            // The use case itself is passed so the runnable can reach its dependencies and the
            // emitter.
            ThreadPoster.getInstance().execute(new ConfigResponseRunnable(DownloadConfigUseCase.this, jsonObject));
        }

        @Override
        public void onError(VolleyError volleyError) {
            // The Volley error is described with the CONFIG_EXPORT request label and logged to
            // Crashlytics. Subscribers only receive a generic NetworkException, not the
            // VolleyError.
            String error = NetworkErrorUtil.describeError(volleyError, RequestParams.CONFIG_EXPORT);
            AppLogger.logToCrashlytics(error);

            NetworkException exception = new NetworkException();
            emitter.onError(exception);
            emitter.onComplete();
        }
    };

    public DownloadConfigUseCase(ApiComms apiComms, ApiPreferences apiPreferences, VpnStatusUtil vpnStatusUtil, DeviceInfo deviceInfo) {
        this.apiComms = apiComms;
        this.apiPreferences = apiPreferences;
        this.vpnStatusUtil = vpnStatusUtil;
        this.deviceInfo = deviceInfo;
    }
}
