/*
 * Stand-in for the SSTP client module melvizo.osc (a renamed Open SSTP Client): setters for its
 * settings, one per value type, each storing the value under the setting's name. A directory URI
 * is stored as its string form.
 */
package melvizo.osc.preference.accessor

import android.content.SharedPreferences
import android.net.Uri
import melvizo.osc.preference.OscPreference

fun b(value: Boolean, key: OscPreference, prefs: SharedPreferences) {
    prefs.edit().putBoolean(key.name, value).apply()
}

fun b(value: Int, key: OscPreference, prefs: SharedPreferences) {
    prefs.edit().putInt(key.name, value).apply()
}

fun b(value: String, key: OscPreference, prefs: SharedPreferences) {
    prefs.edit().putString(key.name, value).apply()
}

fun b(value: Set<String>, key: OscPreference, prefs: SharedPreferences) {
    prefs.edit().putStringSet(key.name, HashSet(value)).apply()
}

fun b(value: Uri, key: OscPreference, prefs: SharedPreferences) {
    prefs.edit().putString(key.name, value.toString()).apply()
}
