/*
 * Listens for broadcasts while a VIP status is being confirmed. A broadcast ends the wait when
 * apiPreferences.clearVipProfile() returns true or the use case is already stopped. Otherwise it
 * starts one confirmation through rxController with two VipConfirmAction callbacks, and the
 * confirming flag keeps later broadcasts from starting another. stopListening unregisters
 * vipReceiver and disposes rxController's disposables, then logs the result with the time since
 * startTime and calls the callback if one is set.
 */
package com.cylenia.vpn.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.cylenia.vpn.network.apiqueue.ApiQueue;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.utils.rx.RxController;

import java.util.Optional;

public class UserVipConfirmUseCase {

    public interface UserVipConfirmCallback {
        void onConfirmed();
    }

    public UserVipConfirmCallback callback;

    public final RxController rxController;
    public final Context context;

    /**
     * The elapsed time in the stop log is measured from this value.
     */
    public long startTime = 0;

    public long timeoutMillis = 30000; // 30 sec

    /**
     * Volatile so that the receiver and other threads see the stop. It is set once in
     * stopListening and is not cleared in this class.
     */
    public volatile boolean stopped = false;

    /**
     * Set before a confirmation starts and not reset in this class, so at most one confirmation is
     * started per instance.
     */
    public volatile boolean confirming = false;

    public final ApiQueue apiQueue;

    public final ApiPreferences apiPreferences;

    public UserVipConfirmUseCase(FragmentActivity activity, ApiQueue apiQueue, ApiPreferences apiPreferences) {
        this.context = activity;
        this.apiQueue = apiQueue;
        this.apiPreferences = apiPreferences;

        this.rxController = new RxController();
    }

    /**
     * vipReceiver must be registered on context before the first call, because unregisterReceiver
     * throws for a receiver that is not registered. The stopped guard makes the unregister and
     * dispose run only once, but every call, repeated ones included, logs and invokes the
     * callback.
     */
    public final void stopListening() {
        if (!stopped) {
            AppLogger.logToCrashlytics("Stop listening");
            context.unregisterReceiver(vipReceiver);
            rxController.disposables.dispose();
            stopped = true;
        }
        // clearVipProfile() is evaluated again here to produce the logged value.
        AppLogger.logToCrashlytics(String.format("VIP: %b. Time %d.", apiPreferences.clearVipProfile(),
                System.currentTimeMillis() - startTime));

        Optional.ofNullable(callback).ifPresent(c -> c.onConfirmed());
    }

    public final BroadcastReceiver vipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The order matters. A true clearVipProfile() stops first, an already-stopped instance
            // only re-runs stopListening, and only after both checks can a new confirmation start.
            if(apiPreferences.clearVipProfile()) {
                stopListening();
            }
            else if(stopped) {
                stopListening();
            }
            else if(!confirming) {
                confirming = true;
                rxController.executeCompletableWithCallbacks(
                        new VipConfirmAction(UserVipConfirmUseCase.this, 0),
                        new VipConfirmAction(UserVipConfirmUseCase.this, 1));
            }
        }
    };

}
