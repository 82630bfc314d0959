package com.facebook.appevents;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.items.VpnController;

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
            case 18: {
                // ApiQueue.connect: a connection attempt starts, so it gets a fresh tracker that
                // names the protocol of the current controller (inferred from VpnController)
                VpnController controller = AppClass.vpnController;
                if (controller != null) {
                    controller.updateTrackerProtocol();
                }
                return;
            }
            default:
                throw new IllegalStateException("not written yet");
        }
    }
}
