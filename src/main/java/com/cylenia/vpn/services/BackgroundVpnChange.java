/*
 * Runs as a WorkManager worker that reconnects the user's VPN in the background. startWork builds
 * a future and a Callback that completes it, then startReconnect picks the active service or a
 * default for the current network. If a tunnel is up, disconnectFromVpn waits up to five seconds
 * for it to drop; getConfig then queues a connect action through the API queue. When the config
 * answer arrives, it starts the WireGuard service or builds the OpenVPN config. Every branch ends
 * in sendResult, so a run reports success even when it only logs a failure.
 */
package com.cylenia.vpn.services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.items.AvailableService;
import com.cylenia.vpn.items.Callback;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.NetworkUtil;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.vpn.VpnStatusUtil;
import com.cylenia.vpn.vpn.ovpn.OpenVpnController;

import java.io.IOException;

public class BackgroundVpnChange extends ListenableWorker {
    public static String TAG = "BackgroundVpnChange";

    public Context context;

    public Callback callback = null;

    public BackgroundVpnChange(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        context = appContext;

    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(completer -> {
            // The callback must exist before startReconnect runs, because every path through it
            // ends in sendResult, which calls this object.
            callback = new Callback() {

                @Override
                public void onFailure(IOException e) {
                    completer.setException(e);
                }

                @Override
                public void onCompleted() {
                    completer.set(Result.success());
                }
            };

            Statics.writeToLog(context, TAG + ". Service started. " + NetworkUtil.getConnectionStatusInfo(context));
            startReconnect();

            return callback;
        });
    }

    public final void startReconnect() {



        // Both stored configs empty means no tunnel has been set up, so every work request tagged
        // with TAG is cancelled and this run finishes.
        if (Preferences.getString("wg_config").isEmpty() && Preferences.getString("ovpn_config").isEmpty()) {
            WorkManager.getInstance(context).cancelAllWorkByTag(TAG);
            Statics.writeToLog(context, TAG + ". Vpn not in use. Cancelling reconnect");
            sendResult();
            return;
        }


        ApiPreferences apiPreferences = AppClass.instance.compositionRoot.getApiPreferences();
        AvailableService activeVpn = apiPreferences.getActiveService();

        // An id of 0 marks "no service". The fallback depends on whether mobile data is connected;
        // if that default also has id 0, there is nothing to reconnect.
        if (activeVpn.id == 0) {
            activeVpn = DeviceNetworkInfoUtil.isMobileDataConnected(AppClass.instance)
                    ? ApiPreferences.getDefaultMobileDataService()
                    : ApiPreferences.getDefaultWifiService();

            if (activeVpn.id == 0) {
                Statics.writeToLog(context, TAG + ". No active or default vpn.");
                sendResult();
                return;
            }
        }

        // Only wireguard and ovpn services are reconnected; any other type ends the run at once. A
        // live tunnel is dropped first so the connect starts from a disconnected state.
        if (activeVpn.type.equals("wireguard") || activeVpn.type.equals("ovpn")) {
            Statics.writeToLog(context, TAG + ". Start reconnect process for: " + activeVpn.type);
            if (NetworkUtil.vpnInUse(context)) {

                disconnectFromVpn();
            } else {
                getConfig();
            }
        } else {
            sendResult();
        }
    }

    public final void disconnectFromVpn() {
        Statics.writeToLog(context, TAG + ". Disconnecting from vpn.");
        VpnStatusUtil vpnStatus = AppClass.getVpnStatusUtil();
        vpnStatus.disconnectVpn();
        // Polls every 200 ms for up to 5000 ms, about 25 checks, and continues to getConfig on
        // this background thread once the VPN is down. On timeout the run completes without
        // reconnecting.
        Thread TH2 = new Thread(() -> {

            long startTime = System.currentTimeMillis();
            long endTime = 5000;
            while (System.currentTimeMillis() - startTime < endTime) {
                if (NetworkUtil.vpnInUse(context)) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    Statics.writeToLog(context, TAG + ". Disconnected from vpn.");
                    getConfig();
                    return;
                }

            }

            Statics.writeToLog(context, TAG + ". Disconnect timeout. Stopping.");
            sendResult();
                }
        );

        TH2.start();
    }

    public final void getConfig() {
        Statics.writeToLog(context, TAG + ". Get config.");
        // The ApiComms the API queue sends through, so the config answer reaches this listener.
        ApiComms apiComms = AppClass.instance.compositionRoot.getApiComms();
        ApiPreferences apiPreferences = AppClass.instance.compositionRoot.getApiPreferences();
        // The listener is stored on the shared ApiComms, replacing any earlier one, and must be
        // set before the connect action is queued so that action's answer reaches it.
        apiComms.configListener = new ApiComms.OnConfigReceivedListener() {
            @Override
            public void onConfigReceivedEmpty() {
                Statics.writeToLog(context, TAG + ". Config response.");
                // The service type is read from preferences when the answer arrives, not taken
                // from the service chosen in startReconnect. From API 26 a service started in the
                // background must be a foreground service.
                if (apiPreferences.getActiveService().type.equals("wireguard")) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        context.startForegroundService(new Intent(context, WireguardService.class));
                    } else {
                        context.startService(new Intent(context, WireguardService.class));
                    }
                    sendResult();
                } else if (apiPreferences.getActiveService().type.equals("ovpn")) {

                    OpenVpnController ovpnController = new OpenVpnController(context, apiPreferences);
                    ovpnController.createOVPNConfig();

                    sendResult();
                } else {
                    sendResult();
                }
            }
            @Override
            public void onConfigReceived(String error) {
                Statics.writeToLog(context, TAG + ". Reconnecting failed. " + ErrorHelper.getErrorMessage(context, -1, error));
                sendResult();
            }
        };
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_CONNECT);
    }

    /**
     * Completes the future with success; each branch in this class reaches it exactly once.
     */
    public final void sendResult() {
        callback.onCompleted();
    }

}
