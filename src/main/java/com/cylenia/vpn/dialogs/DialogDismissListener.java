/*
 * Dismiss listener shared by two dialog owners, where mode says how to cast owner. Mode 0 expects
 * an AlertDialogUtil and logs its currentDialogType. Any other mode expects a CaptchaDialog and
 * releases its bitmap and views.
 */
package com.cylenia.vpn.dialogs;

import android.content.DialogInterface;

import com.cylenia.vpn.utils.logs.AppLogger;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Typed as Object, so a mode that does not match the owner's class throws ClassCastException
     * on dismiss.
     */
    public final Object owner;

    public final int mode;

    public DialogDismissListener(Object owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                AppLogger.logToCrashlytics("Dismissing dialog " + ((AlertDialogUtil) this.owner).currentDialogType);
                return;
            default:
                CaptchaDialog captchaDialog = (CaptchaDialog) this.owner;
                captchaDialog.getClass();
                // recycle throws a NullPointerException when no captcha was decoded; that is
                // ignored so the fields below are still cleared.
                try {
                    captchaDialog.captchaBitmap.recycle();
                } catch (Exception unused) {
                }
                captchaDialog.captchaBitmap = null;
                captchaDialog.captchaImage = null;
                captchaDialog.captchaView = null;
                return;
        }
    }
}
