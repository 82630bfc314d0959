package com.cylenia.vpn.utils;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.vpn.ovpn.ApiOpenVpnConfig;
import com.cylenia.vpn.vpn.ovpn.OpenVpnController;

public class OpenVpnTimeoutTracker {

    /**
     * Set by OpenVpnController when the handshake moves on (or a new attempt starts), which ends
     * the wait in checkTimeout.
     */
    public volatile boolean cancelled = false;

    /**
     * Waits up to 6 s after OpenVPN reported TCP_CONNECT. If nothing cancelled the wait, the
     * attempt is given up: the timeout is logged and the OpenVPN controller disconnects.
     */
    public final void checkTimeout() {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 6000) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            if (cancelled) {
                return;
            }
        }
        VpnController controller = AppClass.vpnController;
        if (controller instanceof OpenVpnController) {
            ApiOpenVpnConfig config = new ApiOpenVpnConfig(Preferences.getString("ovpn_config"));
            AppLogger.logToCrashlytics("OpenVpn TCP_CONNECT timeout. " + config.publicIp + ":" + config.port + " " + config.protocol);
            controller.stopConnection();
        }
    }
}
