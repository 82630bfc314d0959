/*
 * Stand-in for ics-openvpn (de.blinkt.openvpn, the OpenVPN for Android library): keeps the
 * profiles; the app uses only the temporary one.
 */
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

public final class ProfileManager {
    /** The temporary profile being started (not kept in the profile list), or null. */
    public static VpnProfile d;

    private ProfileManager() {
    }
}
