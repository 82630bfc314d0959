/*
 * Stand-in for ics-openvpn (de.blinkt.openvpn, the OpenVPN for Android library): the library's log.
 * Entries go to the Android log.
 */
package de.blinkt.openvpn.core;

import android.util.Log;

public final class VpnStatus {
    private static final String TAG = "OpenVPN";

    private VpnStatus() {
    }

    /** Logs an error with what was being done when it happened. */
    public static void j(String doing, Exception e) {
        Log.e(TAG, "Error " + doing, e);
    }
}
