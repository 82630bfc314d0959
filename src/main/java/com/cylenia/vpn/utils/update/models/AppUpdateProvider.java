/*
 * Base for store-specific updaters: subclasses implement the check and the start, and report
 * results to an optional listener through notifyReadyStatus. Subclasses use checkInProgress to
 * refuse a second check until a callback of the first one clears it.
 */
package com.cylenia.vpn.utils.update.models;

import android.app.Activity;

import java.util.Optional;

import java.lang.ref.WeakReference;

public abstract class AppUpdateProvider {
    public final WeakReference activityRef;
    public final UpdateReadyStatusListener listener;
    public boolean checkInProgress = false;

    public AppUpdateProvider(Activity activity, UpdateReadyStatusListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    public abstract void checkForUpdate();
    public abstract void startUpdate();

    public final Activity getActivity() {
        return (Activity) this.activityRef.get();
    }

    public final void notifyReadyStatus(boolean isReady) {
        Optional.ofNullable(listener).ifPresent(l -> l.onUpdateReadyChanged(isReady));
    }
}
