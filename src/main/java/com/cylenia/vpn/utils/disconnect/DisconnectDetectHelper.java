/*
 * Holds the VpnStatusUtil passed in at construction; it defines no other state or behavior.
 */
package com.cylenia.vpn.utils.disconnect;

import com.cylenia.vpn.vpn.VpnStatusUtil;

public class DisconnectDetectHelper {
    public final VpnStatusUtil vpnStatus;

    public DisconnectDetectHelper(VpnStatusUtil vpnStatusUtil) {
        this.vpnStatus = vpnStatusUtil;
    }
}
