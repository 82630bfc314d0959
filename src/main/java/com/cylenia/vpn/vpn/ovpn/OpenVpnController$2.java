package com.cylenia.vpn.vpn.ovpn;

import com.cylenia.vpn.utils.network.ApiComms;

/**
 * Receives the result of OpenVpnController's config request from ApiComms. Only an attempt that
 * still waits for its config (605) uses it: a saved config starts OpenVPN, an error code is
 * reported.
 */
class OpenVpnController$2 implements ApiComms.OnConfigReceivedListener {
    public final OpenVpnController controller;

    OpenVpnController$2(OpenVpnController controller) {
        this.controller = controller;
    }

    @Override
    public final void onConfigReceived(String config) {
        if (controller.state == 605) {
            controller.onStatusMessage(config);
        }
    }

    @Override
    public final void onConfigReceivedEmpty() {
        if (controller.state == 605) {
            controller.createOVPNConfig();
        }
    }
}
