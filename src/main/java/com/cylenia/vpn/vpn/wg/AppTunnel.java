package com.cylenia.vpn.vpn.wg;

import androidx.annotation.NonNull;

import com.cylenia.vpn.utils.logs.AppLogger;
import com.wireguard.android.backend.Tunnel;

/**
 * The app's single WireGuard tunnel, shared through VpnStatusUtil.tunnel. The backend knows it by
 * name ("cylenia_vpn", set in AppCompositionRoot) and compares it by reference.
 */
public class AppTunnel implements Tunnel {
    public String name;

    @NonNull
    @Override
    public final String getName() {
        return name;
    }

    /**
     * Called by the backend after it brought the tunnel up or down. The controller and
     * WireguardStateTracker ask the backend for the state themselves, so the change is only logged.
     */
    @Override
    public final void onStateChange(@NonNull Tunnel.State newState) {
        AppLogger.logToCrashlytics("Tunnel " + name + " state: " + newState);
    }
}
