/*
 * Runs as WorkManager work that disconnects the VPN when the configuration whose expiry was
 * scheduled is still the active one. The config_hash input is compared with the current
 * configuration hash, and the VPN must be connected. Any mismatch ends the work successfully
 * without acting. On a match, a connected controller is stopped and the stored expiry time and
 * hash are cleared. Every path completes the future with success through the completer held by
 * ExpirationCallback.
 */
package com.cylenia.vpn.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.items.Callback;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.logs.AppLogger;

public class ConnectionExpirationWorker extends ListenableWorker {
    public final static String WORK_TAG = Statics.decode("");

    public final Context context;
    /**
     * Holds the ExpirationCallback created for the current startWork call.
     */
    public Callback callback = null;

    public ConnectionExpirationWorker(@NonNull Context context,
                                      @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public final ListenableFuture<Result> startWork() {
        // The object the lambda returns is used by CallbackToFutureAdapter only as a debugging
        // tag; the result comes from the completer.
        return CallbackToFutureAdapter.getFuture(completer -> {
            callback = new ExpirationCallback(completer);

            AppLogger.logToCrashlytics("ConnectionExpirationWorker started");

            final String setExpiredConfig = getInputData().getString("config_hash");

            // A missing hash input still ends as success, so WorkManager does not retry the work.
            if (setExpiredConfig == null) {
                AppLogger.logToCrashlytics("Set expired config is null");
                ((ExpirationCallback) callback).completer.set(Result.success());
                return callback;
            }

            String activeConfig = Statics.getConfigHash();

            if (activeConfig.isEmpty()) {
                AppLogger.logToCrashlytics("No active configuration");
                ((ExpirationCallback) callback).completer.set(Result.success());
                return callback;
            }
            // A different active hash means the scheduled expiry belongs to another configuration,
            // which is left running.
            if (!activeConfig.equals(setExpiredConfig)) {
                AppLogger.logToCrashlytics("Active vpn configuration does not expire");
                ((ExpirationCallback) callback).completer.set(Result.success());
                return callback;
            }


            if (!AppClass.getVpnStatusUtil().isVpnConnected()) {
                AppLogger.logToCrashlytics("Vpn is not connected");
                ((ExpirationCallback) callback).completer.set(Result.success());
                return callback;
            }
            // The getState call below needs a non-null controller.
            if (AppClass.vpnController == null) {
                AppLogger.logToCrashlytics("Setup vpn controller.");
                MainActivity.p(context);
            }

            // 602: connected
            if (AppClass.vpnController.getState() == 602) {
                AppLogger.logToCrashlytics("Disconnecting expired configuration");
                AppClass.vpnController.stopConnection();
            } else {
                AppLogger.logToCrashlytics("Controller not connected");
            }

            // The stored expiry time and hash are cleared whether or not the controller was
            // connected.
            Preferences.putLong(0, "connection_expiration_config_time");
            Preferences.putString("connection_expiration_config_hash", "");

            ((ExpirationCallback) callback).completer.set(Result.success());
            return callback;
        });
    }
}
