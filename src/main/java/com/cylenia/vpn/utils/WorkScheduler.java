/*
 * Offers a static reconnect-scheduling method that takes a Context and has an empty body.
 */
package com.cylenia.vpn.utils;

import android.content.Context;

public class WorkScheduler {

    public static void scheduleVpnReconnect(Context context) {
    }
}
