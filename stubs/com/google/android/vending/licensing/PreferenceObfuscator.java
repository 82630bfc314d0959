/*
 * Stand-in for the Play licensing library LVL (com.google.android.vending.licensing): shared
 * preferences whose values are hidden by an AESObfuscator. Writes go to one pending editor (c)
 * until it is committed.
 */
package com.google.android.vending.licensing;

import android.content.SharedPreferences;

public class PreferenceObfuscator {
    private final SharedPreferences preferences;
    private final AESObfuscator obfuscator;

    /** The pending editor, or null when nothing is waiting to be committed. */
    public SharedPreferences.Editor c;

    public PreferenceObfuscator(SharedPreferences preferences, AESObfuscator obfuscator) {
        this.preferences = preferences;
        this.obfuscator = obfuscator;
    }

    /** getString: the stored value, or defValue when there is none or it cannot be read. */
    public String a(String key, String defValue) {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return defValue;
        }
        String value = obfuscator.unobfuscate(stored, key);
        return value != null ? value : defValue;
    }

    /** putString: stores a value in the pending editor. */
    public void b(String key, String value) {
        if (c == null) {
            c = preferences.edit();
        }
        c.putString(key, obfuscator.obfuscate(value, key));
    }

    /** Commits the pending editor, if any. */
    public void commit() {
        if (c != null) {
            c.commit();
            c = null;
        }
    }
}
