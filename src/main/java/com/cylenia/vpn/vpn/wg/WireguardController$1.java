package com.cylenia.vpn.vpn.wg;

import com.cylenia.vpn.services.TaskRunnable;
import com.cylenia.vpn.utils.WireguardDataTracker;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.vpn.VpnStatusUtil;

/**
 * Answer of the tunnel start that WireguardConnectionListener.connectVpn asks for. A started
 * tunnel is confirmed by watching for data from the server (TaskRunnable task 3); the result goes
 * to WireguardConnectionListener.onConnectionConfirmed, as does a tunnel that could not start.
 */
final class WireguardController$1 implements VpnStatusUtil.WireguardStartListener {
    public final WireguardController controller;

    WireguardController$1(WireguardController controller) {
        this.controller = controller;
    }

    @Override
    public final void onStateChanged(boolean isConnected) {
        WireguardController controller = this.controller;
        AppLogger.logToCrashlytics("WireguardController. tunnel started: " + isConnected);
        WireguardConnectionListener connectionListener = new WireguardConnectionListener(controller);
        if (!isConnected) {
            connectionListener.onConnectionConfirmed(false);
            return;
        }
        // A disconnect asked for while starting is carried out now; connecting is cleared first so
        // disconnect() does not put it off again.
        if (controller.disconnectRequested) {
            controller.connecting = false;
            controller.disconnectRequested = false;
            controller.disconnect();
            return;
        }
        WireguardDataTracker dataTracker = new WireguardDataTracker();
        dataTracker.handshakeListener = connectionListener::onConnectionConfirmed;
        ThreadPoster.getInstance().execute(new TaskRunnable(dataTracker, 3));
    }
}
