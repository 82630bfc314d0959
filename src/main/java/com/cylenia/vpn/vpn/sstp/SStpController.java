package com.cylenia.vpn.vpn.sstp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.services.TaskRunnable;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.ApiComms;

import java.time.Instant;

import melvizo.osc.service.SstpVpnServiceCylenia;


/**
 * SSTP controller. It asks the server for a config, has the SSTP service started with it
 * (TaskRunnable task 7), maps the library's state strings to numeric app states and rebroadcasts
 * them, as OpenVpnController does for OpenVPN.
 */
public class SStpController extends VpnController {

    public SStpController(Context context) {
        super(context);
        // An empty status falls through to the default branch and just rebroadcasts the current
        // state.
        handleLibState(getLibState());
        registerStateReceiver();
    }

    /**
     * The status of the running SSTP service, "" when there is none.
     */
    public static String getLibState() {
        SstpVpnServiceCylenia service = SstpVpnServiceCylenia.l;
        return service != null ? service.h : "";
    }

    @Override
    public final void stop() {
        handleLibState(getLibState());
    }

    @Override
    public final void updateTrackerProtocol() {
        super.updateTrackerProtocol();
        startOrRequestPermission();
    }

    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            AppLogger.logDebug("SSTP lib state: " + intent.getAction());
            try {
                String status = intent.getStringExtra("state");

                // A missing "state" extra throws NullPointerException here, which the catch below
                // swallows.
                if (status.equals("CONNECTED")) {
                    ThreadPoster.getInstance().execute(RegionsList::updateDefaultRegionLocation);
                    Preferences.putLong(System.currentTimeMillis(), "vpn_connection_start_time");
                }
                handleLibState(status);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the result of the config request from ApiComms.
     */
    public final ApiComms.OnConfigReceivedListener configListener = new ApiComms.OnConfigReceivedListener() {
        @Override
        public final void onConfigReceivedEmpty() {
            SStpController.this.onConfigReceived();
        }

        @Override
        public final void onConfigReceived(String error) {
            // Only the attempt that is waiting reports the error.
            if (state == 605) {
                onStatusMessage(error);
            }
        }
    };

    /**
     * The config was saved under "sstp_config" (ConfigResponseAction). It is used only while this
     * controller still waits for it (605); the SSTP service is then set up and started.
     */
    public final void onConfigReceived() {
        if (state != 605) {
            AppLogger.logToCrashlytics("SStpController. Config ignored in state " + VpnController.getStateName(state));
            return;
        }
        AppLogger.logToCrashlytics("SStpController.onConfigReceived");
        onStateChanged(603);
        ThreadPoster.getInstance().execute(new TaskRunnable(this, 7));
    }

    @Override
    public final void onStatusMessage(String message) {
        Statics.updateStatusViews(context);
        // Sets the state directly, bypassing onStateChanged. The message goes out as the "error"
        // extra.
        state = 600;

        Intent broadcastState = new Intent("action_update_connection_state");
        broadcastState.setPackage(context.getPackageName());
        broadcastState.putExtra("state", state);
        broadcastState.putExtra("error", message);
        context.sendBroadcast(broadcastState);
    }

    @Override
    public final void onStateChanged(int state) {
        Statics.updateStatusViews(context);
        this.state = state;
        AppLogger.logDebug("SSTP app status: ".concat(VpnController.getStateName(state)));
        Intent broadcastState = new Intent("action_update_connection_state");
        broadcastState.setPackage(context.getPackageName());
        broadcastState.putExtra("state", state);
        context.sendBroadcast(broadcastState);
        // 607 is broadcast first and then immediately replaced by 600.
        if (this.state == 607) {
            onStateChanged(600);
        }
    }

    /**
     * The ApiComms of the app's composition root, the one the API queue sends through.
     */
    public final ApiComms getApiComms() {
        return AppClass.instance.compositionRoot.getApiComms();
    }

    @Override
    public final Intent getPermissionIntent() {
        return VpnService.prepare(context);
    }

    /**
     * Disconnects (reconnect, expiry, maintenance). A running service reports DISCONNECTED, which
     * brings the state to 600; with no service the state is set here.
     */
    @Override
    public final void stopConnection() {
        if (getApiComms().configListener == configListener) {
            getApiComms().configListener = null;
        }
        boolean serviceRunning = SstpVpnServiceCylenia.l != null;
        AppClass.getVpnStatusUtil().disconnectVpn();
        Preferences.resetConnectionState();
        if (!serviceRunning && state != 600) {
            onStateChanged(607);
        }
    }

    /**
     * Asks the server for a config. The answer comes back through configListener.
     */
    @Override
    public final void markStartTime() {
        super.markStartTime();
        onStateChanged(605);
        getApiComms().configListener = configListener;
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_CONNECT);
    }

    /**
     * This controller is being replaced: library states and config answers no longer come here.
     */
    @Override
    public final void onDisconnected() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(stateReceiver);
        if (getApiComms().configListener == configListener) {
            getApiComms().configListener = null;
        }
    }

    public final void registerStateReceiver() {
        BroadcastReceiver rec = stateReceiver;
        try {
            // Unregistering first keeps repeated calls from registering the same receiver twice.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(rec);
        } catch (Exception e) {
            // the receiver was not registered yet
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(rec, new IntentFilter("connectionState"));
    }

    public final void handleLibState(String status) {
        AppLogger.logDebug("SSTP lib status: " + status);
        switch (status) {
            case "RECONNECTING":
                onStateChanged(608);
                break;
            case "DISCONNECTED":
                if (AppClass.connectionTracker != null) {
                    AppClass.connectionTracker.lastChange = Instant.now();
                    AppClass.connectionTracker.set();
                }
                onStateChanged(607);
                break;
            case "CONNECTED":
                AppLogger.logDebug("Connected to sstp;");
                onStateChanged(602);
                if (AppClass.connectionTracker != null) {
                    AppClass.connectionTracker.lastChange = Instant.now();
                    AppClass.connectionTracker.started = true;
                    AppClass.connectionTracker.set();
                }
                // Expiration is scheduled only if the stored expiry time is still in the future.
                if (Preferences.getLong("connection_expiration_config_time") > System.currentTimeMillis()) {
                    Statics.scheduleConfigExpiration(context);
                }
                break;
            case "NONETWORK":
                onStateChanged(609);
                break;
            case "AUTH":
            case "GET_CONFIG":
            case "WAIT":
                onStateChanged(603);
                break;
            default:
                // Unrecognised statuses rebroadcast the current state unchanged.
                onStateChanged(state);
        }
    }

    @Override
    public final String toString() {
        ApiSstpConfig sstpConfig = new ApiSstpConfig(Preferences.getString("sstp_config"));
        return "SStp: " + sstpConfig.publicIp + ":" + sstpConfig.port;
    }
}
