package com.facebook.appevents;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.utils.VpnConnectionInfoTracker;

import java.time.Instant;

/**
 * The app's own merged Runnables without captures (the decompiler left them under this package
 * name).
 */
public final class a_2 implements Runnable {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 17:
                // WireguardConnectionListener: the tunnel is up, so the region really connected to
                // is stored and the region views refresh (as OpenVPN and SSTP do on CONNECTED)
                RegionsList.updateDefaultRegionLocation();
                return;
            case 18:
                // ApiQueue.connect: the config request goes out, so the attempt's tracker (made by
                // the controller's connect, or here for a connect without one) counts from now
                if (AppClass.connectionTracker == null) {
                    AppClass.connectionTracker = new VpnConnectionInfoTracker();
                }
                AppClass.connectionTracker.startTime = Instant.now();
                return;
            default:
                throw new IllegalStateException("not written yet");
        }
    }
}
