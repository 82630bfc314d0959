/*
 * Drives one VPN connection through numeric states: onConfigReceived announces 603 and queues an
 * AmneziaConnectTask, and onListeningFinished later settles on 602 or 606, starting
 * WireguardService, updating the shared connection tracker and scheduling or cancelling config
 * expiry. setState broadcasts every change inside the app package. The volatile listening and
 * disconnectRequested flags let a disconnect that arrives during the connection check wait until
 * the check reports back, when onListeningFinished or AmneziaTunnelStartListener carries it out.
 */
package com.cylenia.vpn.vpn.amnezia;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.appsflyer.internal.o;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.services.WireguardService;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.VpnConnectionInfoTracker;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import java.time.Instant;

public class AmneziaController extends VpnController {

    public volatile boolean listening = false;
    public volatile boolean disconnectRequested = false;


    public AmneziaController(Context context, String name, ApiPreferences preferences) {
        super(context, name, preferences);
    }

    /**
     * Called when the connection check ends. listening is cleared first so that a deferred
     * disconnect() below runs in full instead of deferring itself again; a pending disconnect
     * takes priority over the result, which is then neither logged nor stored.
     */
    public static void onListeningFinished(AmneziaController controller, boolean success) {
        controller.listening = false;

        if (controller.disconnectRequested) {
            controller.disconnectRequested = false;
            controller.disconnect();
            return;
        }

        AppLogger.logToCrashlytics("AmneziaController. onListeningFinished: " + success);

        if (success) {
            AppLogger.logToCrashlytics("Connected to amnezia vpn;");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                controller.context.startForegroundService(new Intent(controller.context, WireguardService.class));
            } else {
                controller.context.startService(new Intent(controller.context, WireguardService.class));
            }
            String region = RegionsList.selectedRegion;

            ThreadPoster.getInstance().post(new o(12));
            controller.onTunnelStarted();
        } else {
            // A failed check clears the stored vpn_network_ip value.
            Preferences.putString("vpn_network_ip", "");
        }

        VpnConnectionInfoTracker infoTracker = AppClass.connectionInfoTracker;
        if (infoTracker != null) {
            infoTracker.connected = success;
            infoTracker.updatedAt = Instant.now();
            AppClass.connectionInfoTracker.save();
        }

        // Expiry is cancelled on failure or when the stored expiration time is not after now; only
        // a success with an expiry still ahead gets it scheduled.
        if(!success || Preferences.getLong("connection_expiration_config_time") <= System.currentTimeMillis()) {
            AppClass.getTunnelManager().cancelExpiration();
        } else {
            Statics.scheduleConfigExpiration(controller.context);
        }

        controller.setState(success ? 602 : 606);
    }

    @Override
    public final synchronized void refreshState() {
        // States 603 and 605 are rebroadcast unchanged; 602 is checked against the live tunnel,
        // and a missing tunnel gives 607, which setState follows with 600. Other states are left
        // as they are.
        if (connectionState == 603 || connectionState == 605) {
            setState(connectionState);
        } else if (connectionState == 602) {
            if (!AppClass.getTunnelManager().hasTunnel("cylenia_vpn_a")) {
                AppLogger.logToCrashlytics("Connected. Has no running tunnels");
                setState(607);
            } else {
                if (connectionState != 602) {
                    setState(601);
                }

                if(AppClass.getTunnelManager().isUp()) {
                    setState(602);
                } else {
                    setState(607);
                }
            }
        }
    }

    @Override
    public final void disconnect() {
        AppLogger.logToCrashlytics("Start disconnect WG");

        // While the connection check runs, the request is only recorded; it is carried out once
        // the check reports back.
        if (listening) {
            disconnectRequested = true;
            return;
        }

        super.disconnect();
    }

    public static class AmneziaConfigLoader {

        public interface OnConfigLoadedListener {
        }
    }

    @Override
    public final void onConfigReceived() {
        super.onConfigReceived();

        if (apiPreferences.getCurrentSelection().protocol.equals(protocol)) {
            AppLogger.logToCrashlytics("AmneziaController.onConfigReceived");
            setState(603);

            ThreadPoster.getInstance().post(new AmneziaConnectTask(context, new AmneziaConfirmListener(this)));
        }
    }

    @Override
    public final synchronized void setState(int ordinal) {
        Statics.onConnectionStateChanged(context);

        AppLogger.logToCrashlytics("Amnezia state: " + VpnController.stateName(ordinal));

        this.connectionState = ordinal;

        Intent intent = new Intent("action_update_connection_state");
        intent.setPackage(context.getPackageName());
        intent.putExtra("state", this.connectionState);
        context.sendBroadcast(intent);

        // 607 is followed at once by 600, so receivers get both broadcasts in that order.
        if (this.connectionState == 607) {
            setState(600);
        }
    }
}
