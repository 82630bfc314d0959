/*
 * Stand-in for ics-openvpn (de.blinkt.openvpn, the OpenVPN for Android library): starts OpenVPN
 * for a profile by starting the library's VPN service, which reports the states (see
 * OpenVPNService).
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.VpnProfile;

public final class VPNLaunchHelper {
    private VPNLaunchHelper() {
    }

    /** Starts the profile's connection. */
    public static void a(Context context, VpnProfile profile) {
        context.startService(new Intent(context, OpenVPNService.class));
    }
}
