/*
 * Sends Firebase Analytics events for the VPN permission prompt and its outcome. Each event is
 * tagged under "user_id" with the DeviceIdProvider id and uses AppClass.instance as context.
 */
package com.cylenia.vpn.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cylenia.vpn.AppClass;

public class FirebaseHelper {

    public static void logPermissionRequest() {
        Bundle params = new Bundle();
        String user = new DeviceIdProvider().getDeviceId(AppClass.instance);
        params.putString("user_id", user);
        FirebaseAnalytics.getInstance(AppClass.instance).logEvent("vpn_permission_request", params);
    }

    public static void logPermissionResult(boolean accepted) {
        Bundle params = new Bundle();
        String user = new DeviceIdProvider().getDeviceId(AppClass.instance);
        params.putString("user_id", user);
        // One method covers both outcomes: true logs vpn_permission_granted and false logs
        // vpn_permission_decline.
        FirebaseAnalytics.getInstance(AppClass.instance).logEvent(accepted
                ? "vpn_permission_granted" : "vpn_permission_decline", params);
    }

}
