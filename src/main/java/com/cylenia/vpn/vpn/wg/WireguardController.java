package com.cylenia.vpn.vpn.wg;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;


import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.vpn.VpnStatusUtil;
import com.wireguard.config.BadConfigException;
import com.wireguard.config.Config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;


/**
 * WireGuard controller. It asks the server for a config, builds the WireGuard config from it and
 * starts the shared tunnel (VpnStatusUtil.tunnel) on the GoBackend. The connection counts once
 * WireguardConnectionListener confirms that data comes back; the states go out as
 * "action_update_connection_state" broadcasts.
 */
public class WireguardController extends VpnController {
    /**
     * Consecutive failed attempts: reset by a confirmed connection, raised by each failed one.
     * From 3 on, MainActivity offers to change the protocol.
     */
    public static int failedAttempts = 0;

    /**
     * Set from the tunnel start until the connection is confirmed or refused. While it is set,
     * disconnect() only records disconnectRequested, and the end of the attempt carries it out.
     */
    public volatile boolean connecting = false;
    public volatile boolean disconnectRequested = false;

    public final ConfigListener configListener = new ConfigListener(this);

    public WireguardController(Context context) {
        super(context);
        // Broadcasts the current state, and finds a tunnel that is still up.
        stop();
    }

    /**
     * Re-reads the state from the backend: a connection whose tunnel is gone drops to 607 (then
     * 600), a running tunnel counts as connected (also after waiting for the network), anything
     * else is broadcast again unchanged.
     */
    @Override
    public final synchronized void stop() {
        boolean running = AppClass.getVpnStatusUtil().isCyleniaVpnRunning();
        if (state == 602 && !running) {
            AppLogger.logToCrashlytics("WireguardController. Connected, but no tunnel is running");
            updateStatus(607);
        } else if ((state == 600 || state == 609) && running) {
            updateStatus(602);
        } else {
            updateStatus(state);
        }
    }

    @Override
    public final void updateTrackerProtocol() {
        super.updateTrackerProtocol();
        startOrRequestPermission();
    }

    /**
     * Asks the server for a config. The answer comes back through configListener.
     */
    @Override
    public final void markStartTime() {
        super.markStartTime();
        updateStatus(605);
        getApiComms().configListener = configListener;
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_CONNECT);
    }

    /**
     * The config was saved under "wg_config" (ConfigResponseAction). It is used only while this
     * controller still waits for it (605), so an answer to a given-up attempt starts nothing.
     */
    public final void onConfigReceived() {
        if (state != 605) {
            AppLogger.logToCrashlytics("WireguardController. Config ignored in state " + VpnController.getStateName(state));
            return;
        }
        AppLogger.logToCrashlytics("WireguardController.onConfigReceived");
        updateStatus(603);
        ThreadPoster.getInstance().execute(new WgConfigLoader(new WireguardConnectionListener(this)));
    }

    /**
     * Disconnects, which the callers of VpnController ask for through stopConnection (reconnect,
     * expiry, maintenance, lost tunnel).
     */
    @Override
    public final void stopConnection() {
        disconnect();
    }

    /**
     * Brings the tunnel down and stops the service (VpnStatusUtil.disconnectVpn), then reports 607
     * and 600. During a start it is only recorded, see connecting.
     */
    public final synchronized void disconnect() {
        AppLogger.logToCrashlytics("WireguardController. disconnect");
        if (connecting) {
            disconnectRequested = true;
            return;
        }
        if (getApiComms().configListener == configListener) {
            getApiComms().configListener = null;
        }
        AppClass.getVpnStatusUtil().disconnectVpn();
        Preferences.resetConnectionState();
        if (state != 600) {
            updateStatus(607);
        }
    }

    /**
     * Sets and broadcasts the state. 606 (failed) takes the tunnel down again, which ends in 600;
     * 607 is broadcast and then replaced by 600.
     */
    public final synchronized void updateStatus(int state) {
        Statics.updateStatusViews(context);
        this.state = state;
        AppLogger.logDebug("WireGuard app status: ".concat(VpnController.getStateName(state)));
        Intent broadcastState = new Intent("action_update_connection_state");
        broadcastState.setPackage(context.getPackageName());
        broadcastState.putExtra("state", state);
        context.sendBroadcast(broadcastState);
        if (state == 606) {
            disconnect();
        } else if (state == 607) {
            updateStatus(600);
        }
    }

    /**
     * The state setter of VpnController, for callers that hold the base type.
     */
    @Override
    public final void onStateChanged(int state) {
        updateStatus(state);
    }

    /**
     * A failed config request: the code goes out as the "error" extra with state 600, and
     * MainActivity shows what belongs to it and disconnects.
     */
    @Override
    public final synchronized void onStatusMessage(String message) {
        Statics.updateStatusViews(context);
        state = 600;

        Intent broadcastState = new Intent("action_update_connection_state");
        broadcastState.setPackage(context.getPackageName());
        broadcastState.putExtra("state", state);
        broadcastState.putExtra("error", message);
        context.sendBroadcast(broadcastState);
    }

    @Override
    public final Intent getPermissionIntent() {
        return VpnService.prepare(context);
    }

    /**
     * This controller is being replaced: config answers no longer come here.
     */
    @Override
    public final void onDisconnected() {
        if (getApiComms().configListener == configListener) {
            getApiComms().configListener = null;
        }
    }

    /**
     * The ApiComms of the app's composition root, the one the API queue sends through.
     */
    public final ApiComms getApiComms() {
        return AppClass.instance.compositionRoot.getApiComms();
    }

    @Override
    public final String toString() {
        ApiWireguardConfig config = new ApiWireguardConfig(Preferences.getString("wg_config"));
        return "Wireguard: " + config.publicIp + ":" + config.port;
    }

    /**
     * Receives the result of the config request from ApiComms.
     */
    public static final class ConfigListener implements ApiComms.OnConfigReceivedListener {
        public final WireguardController controller;

        public ConfigListener(WireguardController controller) {
            this.controller = controller;
        }

        @Override
        public final void onConfigReceivedEmpty() {
            controller.onConfigReceived();
        }

        @Override
        public final void onConfigReceived(String error) {
            // Only the attempt that is waiting reports the error.
            if (controller.state == 605) {
                controller.onStatusMessage(error);
            }
        }
    }

    /**
     * Builds the connection from the saved config ("wg_config") and the DNS chosen in the
     * settings, parses it into a WireGuard Config and hands both to the listener. A config that
     * does not parse is handed over as null.
     */
    public static class WgConfigLoader implements Runnable {

        public interface OnConfigLoadedListener {
            void connectVpn(VpnConnection connection, Config wireguardConfig);
        }

        public final OnConfigLoadedListener listener;

        public WgConfigLoader(OnConfigLoadedListener listener) {
            this.listener = listener;
        }

        @Override
        public final void run() {
            ApiWireguardConfig config = new ApiWireguardConfig(Preferences.getString("wg_config"));
            VpnConnection connection = new VpnConnection();
            connection.privateKey = config.appPrivateKey;
            connection.address = config.localIp;
            connection.publicKey = config.publicKey;
            connection.endpoint = config.publicIp + ":" + config.port;
            // All traffic goes through the tunnel.
            connection.allowedIps = "0.0.0.0/0";
            connection.mtu = config.mtu;

            // A DNS chosen in the settings (else the first of the list) replaces the one the server gave.
            connection.dns = config.dns;
            connection.secondaryDns = config.secondaryDns;
            DnsEntry dnsEntry = AppClass.getDatabase().dataDao().getSelectedDns();
            if (dnsEntry == null) {
                dnsEntry = AppClass.getDatabase().dataDao().getDnsEntry();
            }
            if (dnsEntry != null && !dnsEntry.address.isEmpty()) {
                connection.dns = dnsEntry.address;
                connection.secondaryDns = dnsEntry.addressAlt != null ? dnsEntry.addressAlt : "";
            }

            Config wireguardConfig = null;
            try {
                wireguardConfig = Config.parse(new ByteArrayInputStream(connection.toString().getBytes(StandardCharsets.UTF_8)));
            } catch (IOException | BadConfigException e) {
                AppLogger.logException(e);
            }
            listener.connectVpn(connection, wireguardConfig);
        }
    }
}
