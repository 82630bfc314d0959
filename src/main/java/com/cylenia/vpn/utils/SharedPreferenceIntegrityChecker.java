/*
 * Checks that each known preference key, if it is stored, holds the value type the app expects,
 * and deletes any key whose stored value has another type. It fills a map from key names to
 * DATA_TYPE. It then reads each key from the store given by Preferences.getPreferences with the
 * matching typed getter, and it treats a ClassCastException from that getter as a type mismatch.
 * Keys that are absent are left alone, because the getters then just return their defaults.
 */
package com.cylenia.vpn.utils;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SharedPreferenceIntegrityChecker {
    /**
     * Type tags for the expected keys; each value selects which SharedPreferences getter probes
     * the key.
     */
    public enum DATA_TYPE {
        STRING, INTEGER, BOOLEAN, LONG
    }
    public static void checkIntegrity() {
        // A HashMap iterates in no fixed order, so the order in which keys are checked and removed
        // is unspecified.
        HashMap<String, DATA_TYPE> expected_keys = new HashMap<>();
        expected_keys.put("included_applications", DATA_TYPE.STRING);
        expected_keys.put("excluded_applications", DATA_TYPE.STRING);
        expected_keys.put("saved_user_allowed_apps_configuration", DATA_TYPE.STRING);
        expected_keys.put("app_private_key", DATA_TYPE.STRING);
        expected_keys.put("app_public_key", DATA_TYPE.STRING);
        expected_keys.put("wg_config", DATA_TYPE.STRING);
        expected_keys.put("ovpn_config", DATA_TYPE.STRING);
        expected_keys.put("introduction_done", DATA_TYPE.BOOLEAN);
        expected_keys.put("vpn_network_ip", DATA_TYPE.STRING);
        expected_keys.put("selected_country_name", DATA_TYPE.STRING);
        expected_keys.put("selected_country_name", DATA_TYPE.STRING);
        expected_keys.put("ovp_certificate_crt", DATA_TYPE.STRING);
        expected_keys.put("ovp_certificate_key", DATA_TYPE.STRING);
        expected_keys.put("vpn_connection_start_time", DATA_TYPE.LONG);
        expected_keys.put("username", DATA_TYPE.STRING);
        expected_keys.put("password", DATA_TYPE.STRING);
        expected_keys.put("services_list", DATA_TYPE.STRING);
        expected_keys.put("allow_all_apps", DATA_TYPE.BOOLEAN);
        expected_keys.put("disallow_all_apps", DATA_TYPE.BOOLEAN);
        expected_keys.put("config_request_id", DATA_TYPE.STRING);
        expected_keys.put("connect_start", DATA_TYPE.LONG);
        expected_keys.put("auto_region_id", DATA_TYPE.INTEGER);
        expected_keys.put("udp_available", DATA_TYPE.BOOLEAN);
        expected_keys.put("smaller_packet", DATA_TYPE.BOOLEAN);
        expected_keys.put("privacy_policy_accepted_time", DATA_TYPE.LONG);
        expected_keys.put("selected_language", DATA_TYPE.STRING);
        expected_keys.put("firebase_analytics_data_enabled", DATA_TYPE.BOOLEAN);
        expected_keys.put("firebase_crashlytics_data_enabled", DATA_TYPE.BOOLEAN);
        expected_keys.put("app_data_enabled", DATA_TYPE.BOOLEAN);
        expected_keys.put("last_app_version", DATA_TYPE.INTEGER);
        expected_keys.put("tsv1", DATA_TYPE.LONG);
        expected_keys.put("tsv2", DATA_TYPE.LONG);
        expected_keys.put("google_integrity_nonce", DATA_TYPE.STRING);
        expected_keys.put("google_integrity_token", DATA_TYPE.STRING);
        expected_keys.put("google_integrity_error", DATA_TYPE.STRING);

        // Every read and removal goes to this one store. Each removal is written with commit(),
        // which is synchronous, so it is persisted before the next key is probed.
        SharedPreferences sp = Preferences.getPreferences();

        Iterator<Map.Entry<String, DATA_TYPE>> it = expected_keys.entrySet().iterator();
        while(it.hasNext())
        {
            Map.Entry<String, DATA_TYPE> entry = it.next();

            if(entry.getKey().startsWith("ping_time_")) {
                sp.edit().remove(entry.getKey());
                continue;
            }

            // Each case calls the typed getter only to provoke a ClassCastException, and the
            // returned value is ignored. For example, if "last_app_version" was stored as a
            // String, getInt throws and the key is removed, while a stored int leaves it in place.
            switch(entry.getValue())
            {
                case STRING:
                    try {
                        // The default "0" is returned only when the key is absent, and it is
                        // discarded.
                        sp.getString(entry.getKey(), "0");
                    } catch(ClassCastException e) {
                        sp.edit().remove(entry.getKey()).commit();
                    }
                    break;
                case INTEGER:
                    try {
                        sp.getInt(entry.getKey(), 0);
                    } catch(ClassCastException e) {
                        sp.edit().remove(entry.getKey()).commit();
                    }
                    break;
                case LONG:
                    try {
                        sp.getLong(entry.getKey(), 0);
                    } catch(ClassCastException e) {
                        sp.edit().remove(entry.getKey()).commit();
                    }
                    break;
                case BOOLEAN:
                    try {
                        // For example, "introduction_done" stored as the string "true" is not a
                        // boolean, so getBoolean throws and the key is dropped.
                        sp.getBoolean(entry.getKey(), false);
                    } catch(ClassCastException e) {
                        sp.edit().remove(entry.getKey()).commit();
                    }
                    break;
            }

        }

    }
}
