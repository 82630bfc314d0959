/*
 * Shows one prioritised dialog at a time for an activity. showDialogWithMessage checks whether a
 * visible dialog of equal or higher priority should win. For update types it also requires an
 * update service. It then clears any earlier dialog and either builds a local AlertDialog for
 * updates or posts a ShowInfoDialogAction for a fragment tagged "priority_dialog".
 * currentDialogType records the type for the next comparison. activity, dialogFactory and
 * dismissListener must be set before any call.
 */
package com.cylenia.vpn.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cylenia.vpn.utils.AppProvidersUtil;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.logs.AppLogger;

import cylenia.vpn.R;

public class AlertDialogUtil {
    /**
     * Only the update dialogs are held here; the other types live as fragments found by tag.
     */
    public AlertDialog                                                                    currentDialog;
    /**
     * Compared with the requested type's value in showDialogWithMessage.
     */
    public PriorityDialogType                                                             currentDialogType;
    public DialogDismissListener                                                          dismissListener;
    public AppCompatActivity activity;
    public DialogFactory dialogFactory;

    /**
     * With recommended false the title says update required and the not-now button is hidden and
     * the dialog can't be cancelled. With true it is cancelable and not-now gets listener code 0.
     * The update button gets code 1 in both.
     */
    public final AlertDialog buildUpdateDialog(boolean recommended) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View root = inflater.inflate(R.layout.dialog_app_update, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.updateAlertDialog);
        builder.setView(root);

        ((TextView) root.findViewById(R.id.message)).setText(R.string.update_required_message);
        if(!recommended) {
            ((TextView) root.findViewById(R.id.title)).setText(R.string.update_required_title);
            // 4 is View.INVISIBLE, so the button keeps its space in the layout.
            root.findViewById(R.id.update_not_now_button).setVisibility(4);
            builder.setCancelable(false);
        } else {
            ((TextView) root.findViewById(R.id.title)).setText(R.string.update_recommended_title);
            // 0 is View.VISIBLE.
            root.findViewById(R.id.update_not_now_button).setVisibility(0);
            builder.setCancelable(true);
            root.findViewById(R.id.update_not_now_button).setOnClickListener(new AlertDialogButtonListener(AlertDialogUtil.this, 0));
        }

        root.findViewById(R.id.update_button).setOnClickListener(new AlertDialogButtonListener(AlertDialogUtil.this, 1));
        // Set for both variants.
        builder.setOnDismissListener(dismissListener);
        return builder.create();
    }

    /**
     * Inflates a layout with no buttons or listeners; the caller shows and dismisses it.
     */
    public final AlertDialog buildProgressDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View root = inflater.inflate(R.layout.dialog_app_progress_dialog, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.progressAlertDialog);
        builder.setView(root);
        return builder.create();
    }

    public final synchronized void showDialog(PriorityDialogType type) {
        // Only the integrity-error type reads the message.
        showDialogWithMessage(type, "");
    }

    public final synchronized void showDialogWithMessage(PriorityDialogType type, String message) {

        AppLogger.logDebug("showDialog: visible" + type.value);
        // Computed only for the log line below; the decision uses priorityDialogShowing.
        boolean fragmentVisible = false;
        Fragment fragment =					dialogFactory.activity.getSupportFragmentManager().findFragmentByTag("priority_dialog");
        if(fragment != null && fragment instanceof DialogFragment) fragmentVisible =
                ((DialogFragment) fragment).isVisible();
        AppLogger.logDebug("showDialog: visible" + fragmentVisible);

        // A dialog of equal or higher priority already shown wins
        boolean priorityDialogShowing = currentDialog != null && currentDialog.isShowing();
        // Falls back to the tagged fragment when no local AlertDialog is showing.
        if(!priorityDialogShowing) {
            Fragment shownFragment = dialogFactory.activity.getSupportFragmentManager().findFragmentByTag("priority_dialog");
            priorityDialogShowing = shownFragment != null && shownFragment instanceof DialogFragment
                    && ((DialogFragment) shownFragment).isVisible();
        }
        if(priorityDialogShowing) {
            // Returns when the shown type's value is at least the new one; with 5 showing, a
            // request of 5 is ignored but one of 6 replaces it.
            if(currentDialogType.value >= type.value) return;
        }

        PriorityDialogType versionTooOld;
        // Labelled block: only the two update types reach the services check, the rest break out.
        updateServicesCheck: {
            versionTooOld = PriorityDialogType.TYPE_APP_VERSION_TOO_OLD;
            if(type != versionTooOld) {
                if(type != PriorityDialogType.TYPE_APP_UPDATE_RECOMMENDED) {
                    break updateServicesCheck;
                }
            }

            // Without Huawei or Google services it logs and returns before touching the current
            // dialog.
            if(!AppProvidersUtil.isHuaweiServicesAvailable(activity) && !AppProvidersUtil.isGmsAvailable()) {
                AppLogger.logToCrashlytics("No application update services available");
                return;
            }
        }

        // The old fragment and any old AlertDialog are removed before a new one is built; dismiss
        // exceptions are swallowed.
        dialogFactory.removeDialogByTag("priority_dialog");
        if(currentDialog != null && currentDialog.isShowing()) {
            try {
                currentDialog.dismiss();
            } catch (Exception ignored) {}
        }
        // Reset so the fragment branches leave nothing for the show call at the end.
        currentDialog = null;

        if(type == PriorityDialogType.TYPE_VPN_CHANGE) {
            DialogFactory.BundleBuilder bundle = new DialogFactory.BundleBuilder();
            bundle.setTitleText(R.string.wireguard_error);
            bundle.setMessageText(R.string.consecutive_failed_connects);
            bundle.setRightButtonText(R.string.open_vpn_settings);
            bundle.setLeftButtonText(R.string.close);
            // Priority value passed into the dialog's arguments alongside the texts.
            bundle.bundle.putInt("arg_dialog_priority", 10);
            // Only this type passes a DialogActionTask; the others pass null.
            React.subscribeAction(new ShowInfoDialogAction(dialogFactory, "priority_dialog", bundle.bundle, new DialogActionTask(0), null));

        }else if(type == PriorityDialogType.TYPE_INTEGRITY_CHECK_ERROR){

            DialogFactory.BundleBuilder bundle = new DialogFactory.BundleBuilder();
            bundle.setTitleText(R.string.integrity_play_services_error_title);
            // A runtime string rather than a resource, so any message can be shown.
            bundle.bundle.putString("arg_message_string", message);
            bundle.setRightButtonText(R.string.close);
            bundle.bundle.putInt("arg_dialog_priority", 12);
            // CustomDialog reads this key to block back and outside taps.
            bundle.bundle.putBoolean("arg_cancelable", false);
            React.subscribeAction(new ShowInfoDialogAction(dialogFactory, "priority_dialog", bundle.bundle, null, null));

        } else if(type == versionTooOld) {
            currentDialog = buildUpdateDialog(false);
        } else if(type == PriorityDialogType.TYPE_APP_UPDATE_RECOMMENDED) {
            currentDialog = buildUpdateDialog(true);
        } else if (type == PriorityDialogType.TYPE_MAINTENANCE) {
            DialogFactory.BundleBuilder bundle = new DialogFactory.BundleBuilder();
            bundle.setTitleText(R.string.api_maintenance_mode_title);
            bundle.setMessageText(R.string.api_maintenance_mode);
            bundle.setRightButtonText(R.string.close);
            bundle.bundle.putInt("arg_dialog_priority", 14);
            React.subscribeAction(new ShowInfoDialogAction(dialogFactory, "priority_dialog", bundle.bundle, null, null));
        }
		else {
            // Unknown types end here with currentDialogType unchanged, though any earlier dialog
            // is already gone.
            return;
        }

        // Recorded for fragment dialogs too, so later priority checks compare against them.
        currentDialogType = type;
        if(currentDialog != null) {
            currentDialog.show();
        }
    }
}
