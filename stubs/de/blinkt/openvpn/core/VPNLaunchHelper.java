/*
 * Stand-in for ics-openvpn (de.blinkt.openvpn, the OpenVPN for Android library): starts OpenVPN
 * for a profile. This device has no OpenVPN binary, so no tunnel is made: the start is answered
 * with the state DISCONNECTED, sent the way the library sends every state (see OpenVPNService).
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.util.Log;

import de.blinkt.openvpn.VpnProfile;

public final class VPNLaunchHelper {
    private static final String TAG = "VPNLaunchHelper";

    private VPNLaunchHelper() {
    }

    /** Starts the profile's connection. */
    public static void a(Context context, VpnProfile profile) {
        Log.w(TAG, "No OpenVPN binary on this device; connection \"" + profile.b + "\" not started");
        OpenVPNService.reportState(context, "DISCONNECTED");
    }
}
