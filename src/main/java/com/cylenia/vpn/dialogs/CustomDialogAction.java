/*
 * RxJava Action that runs one of three CustomDialog operations chosen by mode. Mode 0 lays out the
 * buttons through setupButtons. Mode 1 colors the dialog window's status and navigation bars from
 * theme attributes. Any other value dismisses the dialog. CustomDialogClickListener subscribes a
 * mode 2 instance through React to close the dialog.
 */
package com.cylenia.vpn.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;

import com.cylenia.vpn.utils.ViewUtils;

import io.reactivex.rxjava3.functions.Action;

import cylenia.vpn.R;

public final class CustomDialogAction implements Action {
    public final CustomDialog dialog;

    public final int mode;

    public CustomDialogAction(CustomDialog customDialog, int i) {
        this.mode = i;
        this.dialog = customDialog;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                this.dialog.setupButtons();
                return;
            case 1:
                int i = CustomDialog.NO_STYLE;
                this.dialog.getDialog().getWindow().addFlags(Integer.MIN_VALUE);
                this.dialog.getDialog().getWindow().setStatusBarColor(ViewUtils.getThemeColor(R.attr.appDialogStatusBarColor, this.dialog.requireContext()));
                Context requireContext = this.dialog.requireContext();
                TypedValue typedValue = new TypedValue();
                // resolveAttribute with resolveRefs true fills typedValue.data, and a nonzero
                // value is taken to mean a light theme.
                requireContext.getTheme().resolveAttribute(R.attr.isLightTheme, typedValue, true);
                // Dark status bar icons on light themes
                if (typedValue.data != 0 && Build.VERSION.SDK_INT >= 26) {
                    this.dialog.getDialog().getWindow().getDecorView().setSystemUiVisibility(16);
                }
                // The navigation bar takes the bottom navigation background color so it matches
                // the app's own bar.
                this.dialog.getDialog().getWindow().setNavigationBarColor(ViewUtils.getThemeColor(R.attr.bottomNavigationBackground, this.dialog.requireContext()));
                return;
            default:
                int i2 = CustomDialog.NO_STYLE;
                // getDialog can return null once the fragment's dialog is gone, so dismiss is
                // guarded.
                Dialog dialog = this.dialog.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
        }
    }
}
