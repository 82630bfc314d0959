/*
 * Stand-in for ics-openvpn (de.blinkt.openvpn, the OpenVPN for Android library): the set of app
 * packages the library allows, kept under "allowed_apps" in its preferences.
 */
package de.blinkt.openvpn.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import de.blinkt.openvpn.core.Preferences;

public class ExternalAppDatabase {
    private static final String KEY_ALLOWED_APPS = "allowed_apps";

    /** The context whose preferences hold the set. */
    public final Context a;

    public ExternalAppDatabase(Context context) {
        this.a = context;
    }

    /** Replaces the stored set of allowed packages. */
    public void a(Set<String> packages) {
        Preferences.a(a).edit().putStringSet(KEY_ALLOWED_APPS, new HashSet<>(packages)).apply();
    }
}
