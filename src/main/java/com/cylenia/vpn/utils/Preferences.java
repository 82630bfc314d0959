package com.cylenia.vpn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cylenia.vpn.AppClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's settings and saved server state, in one SharedPreferences file. Numbers are written
 * value first (putLong(value, key)), texts and flags key first, as the callers do.
 */
public class Preferences {

    /**
     * The API host setting: a host name, or a base URL with scheme and port
     * (e.g. "http://127.0.0.1:8080").
     */
    public static final String API_HOST_KEY = "api_host";

    /**
     * How long a failed API host is passed over in favour of a resolved one.
     */
    public static final long RESOLVE_INTERVAL = 600000L;

    public static SharedPreferences getPreferences() {
        return AppClass.instance.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static long getLong(String key) {
        return getPreferences().getLong(key, 0L);
    }

    public static int getInt(String key) {
        return getPreferences().getInt(key, 0);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void putLong(long value, String key) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static void putInt(int value, String key) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void clear() {
        getPreferences().edit().clear().apply();
    }

    public static String getApiHost(String defaultHost) {
        return getString(API_HOST_KEY, defaultHost);
    }

    /**
     * "rrv" holds the time until which the stored API host is passed over and the host is
     * resolved first; it is set by a failed request and cleared by a failed resolve.
     */
    public static boolean isResolveRequired() {
        return getLong("rrv") > System.currentTimeMillis();
    }

    public static void setResolveTimestamp(long timestamp) {
        putLong(timestamp, "rrv");
    }

    public static void onApiFailure() {
        setResolveTimestamp(System.currentTimeMillis() + RESOLVE_INTERVAL);
    }

    /**
     * A session id is stored once a login succeeded; signing out or an ended session clears it.
     */
    public static boolean isLoggedIn() {
        return !getString("sid").isEmpty();
    }

    /**
     * The account has a user name (registered), whether or not it is logged in here.
     */
    public static boolean isRegistered() {
        return !getString("username").isEmpty();
    }

    public static boolean isVip() {
        return getBoolean("is_vip_profile", false);
    }

    /**
     * Stored licence data (from the licensing check) that requests may carry.
     */
    public static boolean hasLicenseData() {
        return !getString("license_data").isEmpty();
    }

    /**
     * App info has not been fetched yet, so the agreement state is unknown.
     */
    public static boolean isInfoUpdateNeeded() {
        return getLong("last_app_info_update") == 0L;
    }

    public static void setCooldownUntil(long time) {
        putLong(time, "cooldown_until");
    }

    /**
     * Clears what one connection attempt leaves behind: its start time and the boot flag.
     */
    public static void resetConnectionState() {
        putLong(0L, "vpn_connection_start_time");
        putLong(0L, "connect_start");
        putBoolean("connection_from_boot", false);
    }

    /**
     * The first-run privacy policy screen got an answer (accept or decline), so it is not asked
     * again.
     */
    public static void markPrivacyPolicyAnswered() {
        putBoolean("privacy_policy_answered", true);
    }

    public static void setVpnClosedByOtherSource(boolean closed) {
        putBoolean("vpn_closed_by_other_source", closed);
    }

    public static String listToString(List list) {
        return TextUtils.join(",", list);
    }

    public static List stringToList(String value) {
        return value == null || value.isEmpty() ? new ArrayList() : new ArrayList(Arrays.asList(value.split(",")));
    }

    public static List getAllowedApps() {
        return stringToList(getString("allowed_apps"));
    }

    public static void setAllowedApps(List packages) {
        putString("allowed_apps", listToString(packages));
    }

    public static List getDisallowedApps() {
        return stringToList(getString("disallowed_apps"));
    }

    public static void setDisallowedApps(List packages) {
        putString("disallowed_apps", listToString(packages));
    }
}
