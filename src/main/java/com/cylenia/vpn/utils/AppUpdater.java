/*
 * Drives in-app updates through Play Core's AppUpdateManager for one activity. checkUpdate queries
 * update info only when the activity is active, no query is in flight, and the user has neither
 * declined nor started an update. Depending on the answer it re-attaches to a running download,
 * shows a restart snackbar for a downloaded update, starts a flexible update, or, when flexible is
 * not allowed, shows a dialog leading to the Play Store. installStateUpdatedListener follows a
 * flexible download and unregisters itself on a final state. showImmediateUpdateDialog and
 * startImmediateUpdate are not called from checkUpdate.
 */
package com.cylenia.vpn.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import cylenia.vpn.R;

import java.util.Locale;

public class AppUpdater {

    public final String TAG = this.getClass().getName();
    public AppUpdateManager appUpdateManager;
    /**
     * Set while a getAppUpdateInfo task is pending so overlapping checks are skipped; the success,
     * cancel and failure listeners each clear it.
     */
    public boolean checkingStatus = false;
    public boolean activityActive = false;
    public Activity activity;
    public AlertDialog ad = null;

    /**
     * Either flag being true makes every later checkUpdate return at once. A DOWNLOADED state
     * clears both flags.
     */
    public volatile boolean userCanceledUpdate = false;
    public volatile boolean userStartedUpdate = false;
    /**
     * These codes are passed to startUpdateFlowForResult so the activity's result callback can
     * tell the immediate flow from the flexible one.
     */
    public static final int UPDATE_REQUEST_CODE = 67135; //request code for immediate update
    public static final int FLEXIBLE_UPDATE_REQUEST_CODE = 67136;

    public AppUpdater(Activity activityExp) {
        activity = activityExp;
    }

    public void setActivityActive(boolean activityActive) {
        this.activityActive = activityActive;
    }

    public void checkUpdate() {
        if (checkingStatus || !activityActive || userCanceledUpdate || userStartedUpdate) return;

        if (appUpdateManager == null) {
            // The manager is created lazily here, so startFlexUpdate, the snackbar's restart
            // action, startImmediateUpdate and the install listener all need checkUpdate to have
            // run first.
            appUpdateManager = AppUpdateManagerFactory.create(activity);
        }

        checkingStatus = true;
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener((OnSuccessListener<AppUpdateInfo>) appUpdateInfo -> {
            checkingStatus = false;
            // If the activity went inactive while the task ran, the answer is dropped and the next
            // check queries again.
            if (!activityActive) return;

            // A download already running is marked as user-started, which blocks new checks. The
            // listener is re-attached so its DOWNLOADED state is still seen; a finished download
            // only needs the restart prompt.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADING) {
                    setUserStartedUpdate();
                    appUpdateManager.registerListener(installStateUpdatedListener);
                } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    showSnackBar();
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                showSnackBar();
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // If a flexible flow is not allowed, the user is sent to the store listing instead
                // of starting an in-app flow.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    startFlexUpdate(appUpdateInfo);
                } else {
                    showPlayStoreRedirectDialog();
                }
            }
        });
        appUpdateInfoTask.addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                checkingStatus = false;
            }
        });
        appUpdateInfoTask.addOnFailureListener(e -> {
            checkingStatus = false;
        });
    }

    public InstallStateUpdatedListener installStateUpdatedListener = state -> {
        // DOWNLOADED resets both flags, shows the restart prompt and falls through to unregister.
        // Non-final states such as DOWNLOADING keep the listener attached.
        switch (state.installStatus()) {
            case InstallStatus.DOWNLOADED:
                userStartedUpdate = false;
                userCanceledUpdate = false;
                showSnackBar();
                // falls through to unregister the listener
            case InstallStatus.INSTALLED:
            case InstallStatus.FAILED:
            case InstallStatus.CANCELED:
                appUpdateManager.unregisterListener(this.installStateUpdatedListener);
                break;
        }

    };

    public final void startFlexUpdate(AppUpdateInfo appUpdateInfo) {
        // Listen for the download state so the user can restart once the update is downloaded
        appUpdateManager.registerListener(installStateUpdatedListener);
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, activity,
                    AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE)
                    .setAllowAssetPackDeletion(true).build(), FLEXIBLE_UPDATE_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    public final void showSnackBar() {

        // The snackbar needs main_root_view in the activity's layout. LENGTH_INDEFINITE keeps it
        // up until the user acts, and the Restart action has Play Core install the downloaded
        // update and restart the app.
        View rootView = activity.findViewById(R.id.main_root_view);
        Snackbar snackbar = Snackbar.make(
                rootView,
                activity.getString(R.string.update_downloaded),
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(activity.getString(R.string.restart).toUpperCase(Locale.ROOT), view -> {
            appUpdateManager.completeUpdate();
        });
        snackbar.setActionTextColor(activity.getColor(R.color.white));
        snackbar.show();
    }

    public final void showPlayStoreRedirectDialog() {
        // Both dialogs share the ad field, so an open one is dismissed first to keep only one on
        // screen.
        if (ad != null && ad.isShowing()) {
            ad.dismiss();
        }

        AlertDialog.Builder adb;

        adb = new AlertDialog.Builder(activity);

        adb.setTitle(activity.getString(R.string.app_update));
        adb.setMessage(activity.getString(R.string.important_update_message));
        adb.setPositiveButton(activity.getString(R.string.update), (dialog, which) -> {
            openAppPlayStore();
        });
        // Closing sets userCanceledUpdate, after which this instance never checks again;
        // setCancelable(false) means the back key cannot dismiss the dialog without a choice.
        adb.setNegativeButton(activity.getString(R.string.close), (dialog, which) -> {
            userCanceledUpdate = true;
        });
        adb.setCancelable(false);

        ad = adb.create();
        ad.show();
    }

    public final void openAppPlayStore() {
        if (activity == null) return;

        final String activityPackageName = activity.getPackageName();
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activityPackageName));
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activityPackageName));
        // The market: URI opens the Play Store app. If nothing handles it, the web listing is
        // tried, and if neither resolves, nothing happens.
        if (playStoreIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(playStoreIntent);
        } else if (browserIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(browserIntent);
        }
    }

    public void setUserCanceledUpdate() {
        userCanceledUpdate = true;
    }

    public void setUserStartedUpdate() {
        userStartedUpdate = true;
    }

    public final void showImmediateUpdateDialog(AppUpdateInfo updateInfo) {
        if (ad != null && ad.isShowing()) {
            ad.dismiss();
        }

        AlertDialog.Builder adb;

        adb = new AlertDialog.Builder(activity);

        adb.setTitle(activity.getString(R.string.app_update));
        adb.setMessage(activity.getString(R.string.important_update_message));
        adb.setPositiveButton(activity.getString(R.string.update), (dialog, which) -> {
            startImmediateUpdate(updateInfo);
        });
        adb.setNegativeButton(activity.getString(R.string.close), (dialog, which) -> {
            // Closing this dialog finishes the activity, so the user cannot continue without
            // taking the update.
            activity.finish();
        });
        adb.setCancelable(false);

        ad = adb.create();
        ad.show();

    }

    public final void startImmediateUpdate(AppUpdateInfo updateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(updateInfo, activity,
                    AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).setAllowAssetPackDeletion(true).build(), UPDATE_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

}
