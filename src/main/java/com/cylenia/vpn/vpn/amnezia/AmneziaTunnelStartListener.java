/*
 * Reacts to the tunnel start result: on success it builds a WireguardDataTracker from the stored
 * amnezia_config and runs its check as a background TrackerTask, and on failure it reports
 * VPN_START_ERROR to the controller. A disconnect requested while the tunnel was starting wins
 * over the check.
 */
package com.cylenia.vpn.vpn.amnezia;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.StringUtils;
import com.cylenia.vpn.utils.TrackerTask;
import com.cylenia.vpn.utils.WireguardDataTracker;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.vpn.VpnStatusUtil;
import com.cylenia.vpn.vpn.wg.AppTunnel;

class AmneziaTunnelStartListener implements VpnStatusUtil.WireguardStartListener {
    private final AmneziaController controller;

    AmneziaTunnelStartListener(AmneziaController controller) {
        this.controller = controller;
    }

    @Override
    public void onStateChanged(boolean started) {
        AppLogger.logToCrashlytics("Amnezia tunnel started: " + started);

        if (started) {
            // Both flags are cleared before disconnect() because the controller's disconnect()
            // would otherwise just record the request again and return.
            if (this.controller.disconnectRequested) {
                controller.listening = false;
                controller.disconnectRequested = false;
                controller.disconnect();
                return;
            }

            AppLogger.logToCrashlytics("AmneziaController. start data listening");
            ApiAmneziaConfig config = new ApiAmneziaConfig(Preferences.getString("amnezia_config"));
            // The server public IP, public key and local IP, read from the stored amnezia_config
            // JSON, are joined into the pattern handed to the data callback.
            String connectionIpInfoPattern = StringUtils.join(new String[]{config.publicIp, config.publicKey, config.localIp});
            VpnStatusUtil statusUtil = AppClass.instance.appComponent.getVpnStatusUtil();
            AmneziaConfirmListener confirmListener = new AmneziaConfirmListener(this.controller);
            AmneziaConfirmUtil amneziaConfirmUtil = new AmneziaConfirmUtil();
            // The callback is given amneziaConfirmUtil itself, whose dataTracker field is only
            // filled in on the next statement, so it holds null until the tracker is built.
            amneziaConfirmUtil.dataTracker = null;
            amneziaConfirmUtil.confirmListener = confirmListener;
            AppLogger.logToCrashlytics("Amnezia connection confirm " + connectionIpInfoPattern);
            AppTunnel tunnel = VpnStatusUtil.tunnel;
            androidx.media3.exoplayer.analytics.a_2 dataCallback =
                    new androidx.media3.exoplayer.analytics.a_2(22, amneziaConfirmUtil, connectionIpInfoPattern);
            WireguardDataTracker tracker = amneziaConfirmUtil.dataTracker =
                    new WireguardDataTracker(tunnel, "amnezia_config", statusUtil, dataCallback);
            AppLogger.logToCrashlytics("start wiregueard check");
            ThreadPoster.getInstance().post(new TrackerTask(tracker, 1));
        } else {
            AppLogger.logToCrashlytics("Error connecting amnezia. " + Preferences.getConnectionInfo());
            controller.onError("VPN_START_ERROR");
        }
    }
}
