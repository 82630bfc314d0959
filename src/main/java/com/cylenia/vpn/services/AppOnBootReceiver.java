/*
 * Handles the boot-completed broadcast in one of two ways: it relaunches the tile activity for
 * auto start, or it resumes a VPN connection that was active before shutdown. goAsync keeps the
 * broadcast open until finishBroadcast runs. Every path through onReceive ends in exactly one
 * finishBroadcast call, and any other action is finished at once.
 */
package com.cylenia.vpn.services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.TileServiceActivity;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

public class AppOnBootReceiver extends BroadcastReceiver {
    /**
     * Set by goAsync at the start of onReceive; finishBroadcast relies on it being set first.
     */
    public BroadcastReceiver.PendingResult pendingResult = null;

    /**
     * Sets RESULT_OK only for ordered broadcasts, then finishes the pending result so the system
     * can release the receiver.
     */
    public final void finishBroadcast(){
        if (isOrderedBroadcast()) {
            pendingResult.setResultCode(Activity.RESULT_OK); // Указываем код результата (необязательно)
        }
        pendingResult.finish(); // Вызываем finish() на объекте PendingResult
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        pendingResult = goAsync();
        AppLogger.logToCrashlytics("AppOnBootReceiver. start service. Active vpn: " + AppClass.instance.compositionRoot.getApiPreferences().getActiveService().name);
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Auto start needs both the TV auto-start setting and a true result from
            // ApiPreferences.clearVipProfile(). On Q and later this branch falls through to the
            // reconnect logic below.
            if (Preferences.getBoolean("setting_enable_auto_start_for_tv", false) && ApiPreferences.clearVipProfile()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    AppLogger.logToCrashlytics("Auto starting after boot");
                    Intent launcher = new Intent(context, TileServiceActivity.class);
                    launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launcher.setPackage(context.getPackageName());
                    context.startActivity(launcher);
                    finishBroadcast();
                    return;
                }
            }

            // A stored start time of zero is taken to mean no connection was active before
            // shutdown.
            long connectionStartTime = Preferences.getLong("vpn_connection_start_time");
            if (connectionStartTime == 0) {
                AppLogger.logToCrashlytics("onReceive: Was not connected before shutdown");
                finishBroadcast();
                return;
            }
            if (AppClass.vpnController == null) {
                MainActivity.p(context);
            }
            // If the controller is still null after the call above, no reconnect is attempted;
            // otherwise the connection is marked as boot-initiated before updateTrackerProtocol
            // runs.
            if (AppClass.vpnController != null) {
                Preferences.putBoolean("connection_from_boot", true);
                AppClass.vpnController.updateTrackerProtocol();
            }

            finishBroadcast();
        } else finishBroadcast();
    }
}
