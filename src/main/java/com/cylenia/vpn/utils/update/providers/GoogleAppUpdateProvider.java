/*
 * Checks for and starts an in-app update through the Play Core AppUpdateManager. checkForUpdate
 * creates the manager on first use, sets checkInProgress and queries update info.
 * GoogleUpdateTaskListener then stores the result in updateInfo and clears the flag. startUpdate
 * either launches a flexible update flow with installStateListener registered or, from a
 * MainActivity, shows an info dialog whose buttons run StoreLaunchAction. startUpdate reads
 * updateInfo, so it needs a finished check first.
 */
package com.cylenia.vpn.utils.update.providers;

import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.ShowInfoDialogAction;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.update.models.AppUpdateProvider;

import java.util.Optional;

import cylenia.vpn.R;

public class GoogleAppUpdateProvider extends AppUpdateProvider {
    public AppUpdateManager appUpdateManager;
    public AppUpdateInfo updateInfo;
    public InstallStateHandler installStateListener;

    protected GoogleAppUpdateProvider() {
        super(null, null);
    }

    @Override
    public void checkForUpdate() {
        // A second call while a query is pending is logged and ignored; the success, failure or
        // cancel callback clears the flag.
        if (this.checkInProgress) {
            AppLogger.logToCrashlytics("Update check in progress");
            return;
        }

        if (getActivity() != null) {
            // Created once, then reused by later checks, by startUpdate and by
            // InstallStateHandler.
            if (this.appUpdateManager == null) this.appUpdateManager = AppUpdateManagerFactory.create(getActivity());
            this.checkInProgress = true;
            Task<AppUpdateInfo> updateTask = appUpdateManager.getAppUpdateInfo();

            updateTask.addOnSuccessListener(new GoogleUpdateTaskListener(this));
            // Cancellation reports a failed check rather than not-ready, and it clears the flag
            // itself because GoogleUpdateTaskListener only handles success and failure.
            updateTask.addOnCanceledListener(() -> {
                Optional.ofNullable(listener).ifPresent(l -> l.onUpdateCheckFailed());
                this.checkInProgress = false;
            });
            updateTask.addOnFailureListener(new GoogleUpdateTaskListener(this));

        } else {
            AppLogger.logToCrashlytics("Updater context is null");
        }
    }

    @Override
    public void startUpdate() {
        // Only an update found by the last check starts the flow; otherwise the user is offered
        // the store listing through a dialog.
        if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            // Registered before the flow starts so that install progress reaches
            // InstallStateHandler, which unregisters it on the states it handles.
            this.appUpdateManager.registerListener(this.installStateListener);
            AppUpdateOptions.Builder updateOptions = AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE);
            updateOptions.setAllowAssetPackDeletion(true);
            appUpdateManager.startUpdateFlow(updateInfo, this.getActivity(), updateOptions.build())
                    .addOnFailureListener(Throwable::printStackTrace);
        } else if (getActivity() != null && getActivity() instanceof MainActivity) {
            DialogFactory factory = ((MainActivity) getActivity()).activityCompositionRoot.getDialogFactory();
            DialogFactory.BundleBuilder infoDialogBuilder = new DialogFactory.BundleBuilder();
            infoDialogBuilder.setTitleText(R.string.app_update);
            infoDialogBuilder.setMessageText(R.string.important_update_message);
            infoDialogBuilder.setRightButtonText(R.string.update);
            infoDialogBuilder.setLeftButtonText(R.string.close);
            Bundle infoDialogBundle = infoDialogBuilder.bundle;
            // The two StoreLaunchAction codes set what the buttons do: 0 opens the store listing
            // and 1 reports a failed check.
            ShowInfoDialogAction showDialogAction = new ShowInfoDialogAction(
                factory,
                "CustomDialog",
                infoDialogBundle,
                new StoreLaunchAction(this, 0),
                new StoreLaunchAction(this, 1)
                );
            React.subscribeAction(showDialogAction);
        }
    }
}
