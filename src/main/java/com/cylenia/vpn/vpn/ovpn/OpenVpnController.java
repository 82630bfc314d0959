/*
 * Drives one OpenVPN connection through numeric app states. markStartTime moves to 605, attaches
 * configListener and queues a connect request. createOVPNConfig moves to 603 and runs TaskRunnable
 * task 6 on a worker thread. Library states arrive as "connectionState" local broadcasts on
 * stateReceiver, and handleLibState maps them onto codes such as 602, 603, 607, 608 and 609. Every
 * change goes out to the app's own package as action_update_connection_state. A TCP_CONNECT starts
 * an OpenVpnTimeoutTracker, which the next state listed in connectStates cancels; stopConnection
 * cancels it too.
 */
package com.cylenia.vpn.vpn.ovpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.services.TaskRunnable;
import com.cylenia.vpn.utils.OpenVpnTimeoutTracker;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import de.blinkt.openvpn.core.OpenVPNService;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Instant;

import java.util.ArrayList;


public class OpenVpnController extends VpnController {
    /**
     * Library states that show progress. handleLibState cancels and drops a running timeout
     * tracker on any of them, CONNECTED included.
     */
    public static final ArrayList<String> connectStates = new ArrayList<>();

    static {
        connectStates.add("WAIT");
        connectStates.add("AUTH");
        connectStates.add("GET_CONFIG");
        connectStates.add("ASSIGN_IP");
        connectStates.add("ADD_ROUTES");
        connectStates.add("CONNECTED");
    }

    /**
     * Set only on TCP_CONNECT in handleLibState, and the previous tracker is always flagged
     * cancelled before it is replaced.
     */
    public OpenVpnTimeoutTracker timeoutTracker = null;

    /**
     * Receives the answer to the config request that markStartTime queues.
     */
    public final ApiComms.OnConfigReceivedListener configListener = new OpenVpnController$2(this);

    public final ApiPreferences apiPreferences;

    /**
     * Replays the library state so the broadcast state matches at creation. An empty string falls
     * to the default branch and rebroadcasts the current code. Any config listener still attached
     * is then detached.
     */
    public OpenVpnController(Context context, ApiPreferences apiPreferences) {
        super(context);
        this.apiPreferences = apiPreferences;
        handleLibState(OpenVPNService.w != null ? OpenVPNService.v : "");
        registerStateReceiver();

        if (getApiComms() != null && getApiComms() != null) {
            getApiComms().configListener = null;
        }
    }

    @Override
    public final void stop() {
        // Only re-applies the current library state; the disconnect itself is in stopConnection.
        handleLibState(OpenVPNService.w != null ? OpenVPNService.v : "");
    }

    @Override
    public final void updateTrackerProtocol() {
        super.updateTrackerProtocol();
        startOrRequestPermission();
    }

    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            AppLogger.logDebug("Open vpn lib state: " + intent.getAction());
            try {
                String status = intent.getStringExtra("state");

                // A missing "state" extra leaves status null. The exception that follows is caught
                // below, so such an intent changes nothing.
                if (status.equals("CONNECTED")) {
                    // The region refresh runs off the main thread, and the start time is saved
                    // before the state is mapped.
                    ThreadPoster.getInstance().execute(RegionsList::updateDefaultRegionLocation);
                    Preferences.putLong(System.currentTimeMillis(), "vpn_connection_start_time");

                }
                handleLibState(status);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public final void onStatusMessage(String message) {
        Statics.updateStatusViews(context);
        // Any status message forces state 600 and rides in the same intent as its "error" extra.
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
        AppLogger.logDebug("OpenVPN app status: ".concat(VpnController.getStateName(state)));
        Intent broadcastState = new Intent("action_update_connection_state");
        broadcastState.setPackage(context.getPackageName());
        broadcastState.putExtra("state", state);
        context.sendBroadcast(broadcastState);
        // 607 is broadcast first and then turned straight into 600 with a second broadcast, so the
        // state never stays at 607.
        if (this.state == 607) {
            onStateChanged(600);
        }
    }

    public final ApiComms getApiComms() {
        // Only a MainActivity context reaches the composition root. With any other context this
        // returns null, and the listener wiring that depends on it is skipped.
        if (context instanceof MainActivity) {
            AppClass application = ((AppClass) ((MainActivity) context).getApplication());
            return application.compositionRoot.getApiComms();
        }
        return null;
    }

    @Override
    public final Intent getPermissionIntent() {
        // VpnService.prepare returns null once VPN permission is granted, otherwise the intent
        // that asks the user for it.
        return VpnService.prepare(context);
    }

    @Override
    public final void stopConnection() {
        if (timeoutTracker != null) {
            timeoutTracker.cancelled = true;
            timeoutTracker = null;
        }

        AppClass.getVpnStatusUtil().disconnectVpn();
        Preferences.resetConnectionState();
    }

    @Override
    public final void markStartTime() {
        super.markStartTime();
        // 605 must be set before the request is queued, because configListener only acts while
        // state is 605.
        onStateChanged(605);

        // The config answer comes back through configListener.
        if (getApiComms() != null) {
            getApiComms().configListener = configListener;
        }
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_CONNECT);
    }

    @Override
    public final void onConnected() {
        // Only an active service of type "ovpn" re-registers the receiver and starts the ping.
        if (apiPreferences.getActiveService().type.equals("ovpn")) {
            registerStateReceiver();
            ThreadPoster.getInstance().execute(this::startTrackingPing);
        }
    }

    /**
     * Measures the round trip to the OpenVPN server of the stored config and keeps it as the ping
     * of this connection ("ping_time_" + vpn_network_ip), then tells the screens
     * (action_server_ping_done). Runs off the main thread.
     */
    public final void startTrackingPing() {
        ApiOpenVpnConfig config = new ApiOpenVpnConfig(Preferences.getString("ovpn_config"));
        try {
            long start = System.currentTimeMillis();
            // isReachable waits up to 3000 ms. The elapsed time is stored only when the host
            // answers, so a probe that fails keeps the old value. For example, start at 1000 and
            // an answer at 1045 stores 45. The done broadcast is sent in every case.
            if (InetAddress.getByName(config.publicIp).isReachable(3000)) {
                Preferences.putLong(System.currentTimeMillis() - start, "ping_time_" + Preferences.getString("vpn_network_ip"));
            }
        } catch (IOException e) {
            AppLogger.logDebug("OpenVPN ping failed: " + e.getMessage());
        }
        Intent intent = new Intent("action_server_ping_done");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * The config was saved under "ovpn_config" (ConfigResponseAction): the OpenVPN config text is
     * built from it and OpenVPN is started (TaskRunnable task 6).
     */
    public final void createOVPNConfig() {
        // 603 is broadcast before the task is queued, so the screens leave 605 while the config is
        // built.
        onStateChanged(603);
        ThreadPoster.getInstance().execute(new TaskRunnable(this, 6));
    }

    @Override
    public final void onDisconnected() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(stateReceiver);
        if (getApiComms() != null) {
            // Detached so that a late config answer no longer reaches this controller.
            getApiComms().configListener = null;
        }
    }

    @Override
    public final void onResume() {

    }

    @Override
    public final void onPause() {

    }

    public final void registerStateReceiver() {
        BroadcastReceiver rec = stateReceiver;
        Context context = this.context;
        try {
            // Unregistering first means the constructor and onConnected, which both call this,
            // leave one registration instead of two, so no state is delivered twice.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(rec);
        } catch (Exception e) {
            // the receiver was not registered yet
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(rec, new IntentFilter("connectionState"));
    }

    public final void handleLibState(String status) {
        AppLogger.logDebug("OpenVPN lib status: " + status);
        // A new tracker's checkTimeout runs on a worker thread. Any older tracker is flagged
        // cancelled first.
        if (status.equals("TCP_CONNECT")) {
            if (timeoutTracker != null) {
                timeoutTracker.cancelled = true;
            }
            OpenVpnTimeoutTracker tracker = new OpenVpnTimeoutTracker();
            tracker.cancelled = false;
            ThreadPoster.getInstance().execute(tracker::checkTimeout);
            timeoutTracker = tracker;
        }
        // TCP_CONNECT is not in connectStates, so the tracker started just above survives this
        // check.
        if (connectStates.contains(status)) {
            if (timeoutTracker != null) {
                timeoutTracker.cancelled = true;
                timeoutTracker = null;
            }
        }
        switch (status) {
            case "RECONNECTING":
                onStateChanged(608);
                break;
            case "DISCONNECTED":

                if (OpenVPNService.w != null) {
                    // Emptied so that a later constructor or stop() replays an empty state instead
                    // of DISCONNECTED.
                    OpenVPNService.v = "";
                }

                if (AppClass.connectionTracker!=null){
                    AppClass.connectionTracker.lastChange = Instant.now();
                    AppClass.connectionTracker.set();
                }

                onStateChanged(607);
                AppClass.getVpnStatusUtil().clearConnectionExpiration();
                break;
            case "CONNECTED":
                AppLogger.logDebug("Connected to openvpn;");
                onStateChanged(602);
                if(AppClass.connectionTracker!=null){
                    AppClass.connectionTracker.lastChange = Instant.now();
                    AppClass.connectionTracker.started = true;
                    AppClass.connectionTracker.set();
                }
                long expTime = Preferences.getLong("connection_expiration_config_time");
                // Expiration is scheduled only while the saved expiry is still ahead. An expiry at
                // or before now schedules nothing.
                if (expTime>System.currentTimeMillis()){
                    Statics.scheduleConfigExpiration(context);
                }
                break;
            case "NONETWORK":
                onStateChanged(609);
                break;
            // AUTH, GET_CONFIG and WAIT all show as 603, the code createOVPNConfig also sets.
            case "AUTH":
            case "GET_CONFIG":
                onStateChanged(603);
                break;
            case "WAIT":
                onStateChanged(603);
                break;
            default:
                // Any other status, such as TCP_CONNECT, ASSIGN_IP or an empty string,
                // rebroadcasts the current code unchanged.
                onStateChanged(state);
        }
    }

    @Override
    public final String toString() {
        String json = Preferences.getString("ovpn_config");
        // Saved text that cannot be read prints an empty host, port 0 and an empty protocol.
        ApiOpenVpnConfig openVpnConfig = new ApiOpenVpnConfig(json);
        return "OpenVpn: " + openVpnConfig.publicIp + ":" + openVpnConfig.port + " " + openVpnConfig.protocol;
    }
}
