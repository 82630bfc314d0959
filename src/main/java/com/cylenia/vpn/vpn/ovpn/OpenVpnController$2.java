package com.cylenia.vpn.vpn.ovpn;

import com.cylenia.vpn.utils.network.ApiComms;

/**
 * Both callbacks throw a NullPointerException via "throw null" when invoked.
 */
class OpenVpnController$2 implements ApiComms.OnConfigReceivedListener {
    @Override
    public final void onConfigReceived(String config) {
        throw null;
    }

    @Override
    public final void onConfigReceivedEmpty() {
        throw null;
    }
}
