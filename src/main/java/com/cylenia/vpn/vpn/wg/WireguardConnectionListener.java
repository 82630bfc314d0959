/*
 * Handles two callbacks for one WireguardController and updates its shared state. connectVpn runs
 * once a config has loaded and hands a task to ThreadPoster. onConnectionConfirmed then clears the
 * controller's connecting flag, honours a pending disconnect, and records the outcome in
 * failedAttempts, preferences and the tracker before reporting a status.
 */
package com.cylenia.vpn.vpn.wg;

import android.content.Intent;
import android.os.Build;

import androidx.media3.exoplayer.audio.d_2;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.services.WireguardService;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.VpnConnectionInfoTracker;
import com.cylenia.vpn.utils.WireguardConfirmUtil;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.vpn.VpnStatusUtil;
import com.wireguard.config.Config;

import java.time.Instant;

public final class WireguardConnectionListener implements WireguardController.WgConfigLoader.OnConfigLoadedListener,
        WireguardConfirmUtil.WireguardConnectionConfirmationListener {
    public final WireguardController controller;

    @Override
    public final void connectVpn(VpnConnection connection, Config wireguardConfig) {
        WireguardController controller = this.controller;
        AppLogger.logToCrashlytics("WireguardController. connectVpn");
        // A null config ends the attempt at once with status 606, the same code a failed
        // confirmation reports, and connecting is not set.
        if (wireguardConfig == null) {
            controller.updateStatus(606);
            AppLogger.logToCrashlytics("WireguardController. config is null");
        } else {
            // The network IP comes from the stored JSON, not from wireguardConfig; an unparsable
            // string makes it empty.
            ApiWireguardConfig config = new ApiWireguardConfig(Preferences.getString("wg_config"));
            Preferences.putString("vpn_network_ip", config.network);

            controller.connecting = true;
            AppLogger.logToCrashlytics("WG config loaded");
            VpnStatusUtil vpnStatusUtil = AppClass.getVpnStatusUtil();
            WireguardController$1 callback = new WireguardController$1(controller);
            ThreadPoster.getInstance().execute(new d_2(23, vpnStatusUtil, wireguardConfig, callback));
        }
    }

    @Override
    public final void onConnectionConfirmed(boolean connected) {
        WireguardController controller = this.controller;
        controller.connecting = false;
        // With disconnectRequested set, the flag is cleared and disconnect runs instead of the
        // result handling, so no counter, tracker or status update happens.
        if (controller.disconnectRequested) {
            controller.disconnectRequested = false;
            controller.disconnect();
        } else {
            AppLogger.logToCrashlytics("WireguardController. onListeningFinished: " + connected);
            if (connected) {
                WireguardController.failedAttempts = 0;

                AppLogger.logToCrashlytics("Connected to wireguard vpn;");

                // startForegroundService exists only from API 26; older versions use startService.
                if (Build.VERSION.SDK_INT >= 26)
                    AndroidVpnCompat.startForegroundServiceCompat(controller.context, new Intent(controller.context, WireguardService.class));
                else
                    controller.context.startService(new Intent(controller.context, WireguardService.class));

                String string = RegionsList.logTag;
                ThreadPoster.getInstance().execute(new com.facebook.appevents.a_2(17));

                Preferences.putLong(System.currentTimeMillis(), "vpn_connection_start_time");
            } else {
                WireguardController.failedAttempts++;
                // Clears the network IP that connectVpn stored for this attempt.
                Preferences.putString("vpn_network_ip", "");
            }
            VpnConnectionInfoTracker tracker = AppClass.connectionTracker;
            if (tracker != null) {
                tracker.connected = connected;
                tracker.statusTime = Instant.now();
                AppClass.connectionTracker.report();
            }
            // The expiration is cleared on failure or when the stored time is not in the future;
            // otherwise it is scheduled. For example, a time 60000 ms ahead schedules, and a time
            // equal to now clears.
            if (!connected || Preferences.getLong("connection_expiration_config_time") <= System.currentTimeMillis())
                AppClass.getVpnStatusUtil().clearConnectionExpiration();

            else
                Statics.scheduleConfigExpiration(controller.context);

            // Reported last, after the service, preferences and tracker are updated.
            controller.updateStatus(connected ? 602 : 606);
        }
    }

    public WireguardConnectionListener(WireguardController receiver) {
        this.controller = receiver;
    }
}
