/*
 * Stand-in for ics-openvpn (de.blinkt.openvpn, the OpenVPN for Android library): the library's own
 * shared preferences.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class Preferences {
    private static final String FILE_NAME = "openvpn_preferences";

    private Preferences() {
    }

    public static SharedPreferences a(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
