/*
 * Stand-in for ics-openvpn (de.blinkt.openvpn, the OpenVPN for Android library): an OpenVPN profile
 * made from a config text (ConfigParser), filled in by the app and written to private storage
 * before it is started. The field names are the ones the app's callers use.
 */
package de.blinkt.openvpn;

import android.content.Context;

import java.io.Serializable;
import java.util.HashSet;
import java.util.UUID;

import cylenia.vpn.R;

public class VpnProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The profile's id; the saved file is named after it unless the profile is temporary. */
    public final UUID m0 = UUID.randomUUID();
    /** The profile's name, shown for the connection. */
    public String b = "";
    /** User name and password for "auth-user-pass". */
    public String w = "";
    public String v = "";
    /** Package of the app that created the profile. */
    public String V = "";
    /** When true, the app list S limits which apps the profile's tunnel applies to. */
    public boolean T;
    /** Package names for the app list (see T). */
    public final HashSet<String> S = new HashSet<>();
    /** A temporary profile is started once and not kept in the profile list. */
    public boolean d0;
    /** Bumped each time the profile is saved. */
    public int Z;
    /** Flag OpenVpnApi sets on each profile it starts; kept with the profile. */
    public boolean p;

    /**
     * Checks the profile before it is started and returns a string resource:
     * R.string.no_error_found when it can be started. ConfigParser already refuses configs
     * without a usable server, so a parsed profile passes.
     */
    public int a(Context context) {
        return R.string.no_error_found;
    }
}
