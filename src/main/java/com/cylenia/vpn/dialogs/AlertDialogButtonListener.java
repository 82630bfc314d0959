/*
 * Click handler for the buttons of an AlertDialogUtil dialog; the int mode passed at construction
 * picks the action. Mode 0 only dismisses the util's current dialog. Any other mode opens the
 * app's own store listing and then dismisses. Which store path runs depends on what
 * AppProvidersUtil reports. With GMS it tries a market: URI and then an https details page.
 * Otherwise, when isHuaweiServicesAvailable is true, it pins the intent to the market app found by
 * a package query, falls back to a web link, and shows a toast when nothing can open the link.
 */
package com.cylenia.vpn.dialogs;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.AppProvidersUtil;

import cylenia.vpn.R;

public final class AlertDialogButtonListener implements View.OnClickListener {
    /**
     * Owner whose activity and currentDialog are read at click time, so a dialog replaced after
     * construction is still the one dismissed.
     */
    public final AlertDialogUtil dialogUtil;
    /**
     * 0 selects dismiss-only; every other value selects the store-opening path.
     */
    public final int mode;

    public AlertDialogButtonListener(AlertDialogUtil dialogUtil, int i) {
        this.mode = i;
        this.dialogUtil = dialogUtil;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                // currentDialog may be null if no dialog is showing, hence the check.
                Dialog dialog = dialogUtil.currentDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            default:
                AlertDialogUtil alertDialogUtil = dialogUtil;
                alertDialogUtil.getClass();
                // The provider checks are ordered, so GMS wins even when the other services also
                // exist; when neither is available nothing is launched, but the dialog is still
                // dismissed below.
                if (AppProvidersUtil.isGmsAvailable()) {
                    String packageName = alertDialogUtil.activity.getPackageName();
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                    Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    Context context = alertDialogUtil.activity;
                    // A null from resolveActivity means no installed app handles the market:
                    // scheme, so the https page is tried next; if neither resolves, only the toast
                    // is shown and startActivity is never called.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        alertDialogUtil.activity.startActivity(intent);
                    } else if (intent2.resolveActivity(alertDialogUtil.activity.getPackageManager()) != null) {
                        alertDialogUtil.activity.startActivity(intent2);
                    } else {
                        AppClass.showToast(alertDialogUtil.activity.getString(R.string.no_application_found_to_open_website));
                    }
                } else if (AppProvidersUtil.isHuaweiServicesAvailable(alertDialogUtil.activity)) {
                    Uri uri = Uri.parse("market://details?id=" + alertDialogUtil.activity.getPackageName());
                    Intent intent3 = new Intent("android.intent.action.VIEW", uri);
                    // Every activity that can handle the market: URI is scanned; when the named
                    // market package is among them, the intent is pinned to that component,
                    // otherwise it stays implicit.
                    for (ResolveInfo resolveInfo : alertDialogUtil.activity.getPackageManager().queryIntentActivities(intent3, 0)) {
                        if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.huawei.appmarket")) {
                            intent3.addFlags(337641472);
                            intent3.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                        }
                    }
                    // Unlike the GMS branch, the launch is attempted directly and a failure is
                    // caught, first retrying with a web link, then falling back to a toast.
                    try {
                        alertDialogUtil.activity.startActivity(intent3);
                    } catch (Exception e) {
                        Uri uri2 = Uri.parse("https://appgallery.cloud.huawei.com/marketshare/app/APP_ID_PLACEHOLDER");
                        try {
                            alertDialogUtil.activity.startActivity(new Intent("android.intent.action.VIEW", uri2));
                        } catch (Exception e2) {
                            AppClass.showToast(alertDialogUtil.activity.getString(R.string.no_application_found_to_open_website));
                        }
                    }
                }
                // Reached after either provider branch, so the dialog closes whether or not a
                // store opened.
                Dialog dialog2 = alertDialogUtil.currentDialog;
                if (dialog2 != null) {
                    dialog2.dismiss();
                    return;
                }
                return;
        }
    }
}
