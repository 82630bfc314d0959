/*
 * Receives the outcome of a Play Core update-info query for one provider. On success it clears
 * checkInProgress and, only when availability is 2, stores the info and reports ready. On failure
 * it reports not-ready. Both paths clear the flag so that the next check can run.
 */
package com.cylenia.vpn.utils.update.providers;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;

public final class GoogleUpdateTaskListener implements OnSuccessListener, OnFailureListener {
    public final GoogleAppUpdateProvider provider;

    public GoogleUpdateTaskListener(GoogleAppUpdateProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onSuccess(Object result) {
        AppUpdateInfo updateInfoTask = (AppUpdateInfo) result;
        int updateAvailability = updateInfoTask.updateAvailability();
        provider.checkInProgress = false;

        // Any other availability value calls no listener method.
        if (updateAvailability == 2) {
            provider.updateInfo = updateInfoTask;
            provider.notifyReadyStatus(updateAvailability == 2);
        }
    }

    @Override
    public void onFailure(Exception exception) {
        provider.notifyReadyStatus(false);
        provider.checkInProgress = false;
    }
}
