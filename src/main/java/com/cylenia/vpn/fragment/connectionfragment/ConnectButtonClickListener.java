/*
 * Handles clicks for two connection-screen buttons, chosen by mode. Mode 0 is the connect toggle:
 * it first closes the priority dialog, the current alert and a showing captcha. It then either
 * cancels an active or pending connection or, when not connected, starts the pre-connect checks of
 * ConnectionUpdateTask mode 5 through ThreadPoster. Any other mode handles the VIP connection
 * button, which either reports the ad cool-down in a toast or opens the connection ads dialog.
 */
package com.cylenia.vpn.fragment.connectionfragment;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.common.AppActivity;
import com.cylenia.vpn.dialogs.AlertDialogUtil;
import com.cylenia.vpn.dialogs.CaptchaDialog;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.StringUtils;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;

import cylenia.vpn.R;

public final class ConnectButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final ConnectionFragment fragment;

    public ConnectButtonClickListener(ConnectionFragment connectionFragment, int i) {
        this.mode = i;
        this.fragment = connectionFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = mode;
        ConnectionFragment connectionFragment = fragment;
        switch (i) {
            case 0: {
                String tag = ConnectionFragment.logTag;
                connectionFragment.getClass();
                AppLogger.logToCrashlytics("Connect button click");
                // MainActivity.instance may be null; then no dialog is closed, but the click still
                // proceeds by state.
                AppActivity appActivity = MainActivity.instance;
                if (appActivity != null) {
                    AlertDialogUtil alertDialogUtil = appActivity.activityCompositionRoot.getAlertDialogUtil();
                    alertDialogUtil.dialogFactory.removeDialogByTag("priority_dialog");
                    Dialog dialog = alertDialogUtil.currentDialog;
                    if (dialog != null && dialog.isShowing()) {
                        // Dismissal is guarded so that a failure while closing the old dialog
                        // cannot stop the toggle.
                        try {
                            alertDialogUtil.currentDialog.dismiss();
                        } catch (Exception ignored) {
                        }
                    }
                    CaptchaDialog captchaDialog = CaptchaDialog.getInstance(appActivity);
                    Dialog captchaView = captchaDialog.dialog;
                    if (captchaView != null && captchaView.isShowing()) {
                        captchaDialog.dialog.dismiss();
                    }
                }
                // Connecting, fetching configuration and connected all count as active, so a click
                // in any of them cancels.
                if (connectionFragment.connectionState == ConnectionState.STATUS_CONNECTING || connectionFragment.connectionState == ConnectionState.STATUS_GETTING_CONFIGURATION || connectionFragment.connectionState == ConnectionState.STATUS_CONNECTED) {
                    String requestId = Preferences.getString("config_request_id");
                    // The stored id tags the pending configuration request, and queued requests
                    // with that tag are cancelled; an empty id means there is nothing to cancel.
                    if (!requestId.isEmpty()) {
                        AppClass.instance.getRequestQueue().cancelAll(requestId);
                    }
                    // Cleared even when nothing was cancelled, so a later click never reuses an
                    // old id.
                    Preferences.putString("config_request_id", "");
                    if (connectionFragment.getVpnController() != null) {
                        connectionFragment.getVpnController().stopConnection();
                        return;
                    }
                    return;
                }
                // STATUS_DISCONNECTING matches neither branch, so a click then only closes
                // dialogs.
                if (connectionFragment.connectionState == ConnectionState.STATUS_NOT_CONNECTED) {
                    MainActivity.p(connectionFragment.getContext());
                    ThreadPoster.getInstance().execute(new ConnectionUpdateTask(connectionFragment, 5));
                }
                return;
            }
            default: {
                String tag = ConnectionFragment.logTag;
                connectionFragment.getApiPreferences().getClass();
                // The toast needs both the limit flag and a next-ad time still ahead. For example,
                // with the flag set and a stored time 90000 ms after now, the toast shows the
                // remaining time; once that time passes, the ads dialog opens even with the flag
                // still set.
                if (Preferences.getBoolean("vip_connection_ad_limit_reached", false) && Preferences.getLong("vip_connection_time_till_next_ad") > System.currentTimeMillis()) {
                    String format = connectionFragment.getString(R.string.ad_limit_reached);
                    FragmentActivity activity = connectionFragment.getActivity();
                    connectionFragment.getApiPreferences().getClass();
                    AppClass.showToast(String.format(format, StringUtils.formatRemainingTime(activity, Preferences.getLong("vip_connection_time_till_next_ad"))));
                    return;
                } else {
                    DialogFactory dialogFactory = connectionFragment.getDialogFactory();
                    connectionFragment.requireActivity();
                    // Passes -1 as the region id, where RecentConnectionClickHandler and
                    // RegionConnectRunnable pass the region's own id.
                    dialogFactory.showConnectionAdsDialog(-1, "vip_connection_ad");
                    return;
                }
            }
        }
    }
}
