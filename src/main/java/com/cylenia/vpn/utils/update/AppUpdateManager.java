package com.cylenia.vpn.utils.update;

import android.app.Activity;

import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.update.models.AppUpdateProvider;
import com.cylenia.vpn.utils.update.models.UpdateReadyStatusListener;

import java.lang.ref.WeakReference;

/**
 * Tracks the in-app update state reported by an {@link AppUpdateProvider}.
 */
public class AppUpdateManager {
    /**
     * The Activity reference holding this manager.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Whether the update was cancelled or is not to be installed.
     */
    public boolean userCancelled = false;
    /**
     * Whether an update process has been started.
     */
    public boolean updateStarted = false;
    /**
     * The user installation flag.
     */
    public boolean installWhenReady = false;
    /**
     * Must be set before a ready callback arrives, because the ready path calls startUpdate on it.
     */
    public AppUpdateProvider updateProvider;
    public final UpdateReadyStatusListener readyStatusListener = new UpdateReadyStatusListener() {
        @Override
        public void onUpdateReadyChanged(boolean ready) {
            AppLogger.logToCrashlytics(updateProvider + " update available: " + ready);
            // The update starts only when it is ready and installWhenReady is set. Every other
            // report, including ready without that flag, sets userCancelled.
            if (ready && installWhenReady) {
                updateProvider.startUpdate();
            } else {
                userCancelled = true;
            }
        }

        @Override
        public void onUpdateNotAvailable() {
            AppLogger.logToCrashlytics("Update started");
            updateStarted = true;
        }

        @Override
        public void onUpdateCheckFailed() {
            AppLogger.logToCrashlytics("User cancelled update");
            userCancelled = true;
        }
    };

    public AppUpdateManager(Activity activity) {
        // Held weakly so this manager does not keep a finished Activity in memory.
        activityRef = new WeakReference<>(activity);
    }
}
