/*
 * Handles clicks on a SlideUpDialog, picked by the mode fixed at construction. Both modes call
 * onDialogReady; mode 0 does so unconditionally and other modes check isCancelable first.
 */
package com.cylenia.vpn.dialogs;

import android.view.View;

public final class SlideUpClickListener implements View.OnClickListener {

    public final int mode;
    public final SlideUpDialog dialog;

    public SlideUpClickListener(SlideUpDialog slideUpDialog, int mode) {
        this.mode = mode;
        this.dialog = slideUpDialog;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        SlideUpDialog slideUpDialog = this.dialog;
        switch (mode) {
            case 0:
                // Mode 0 ignores the cancelable flag, so this path works even when
                // setCancelable(false) is in effect.
                int closeFlag = SlideUpDialog.DEFAULT_FLAG;
                slideUpDialog.onDialogReady();
                return;
            default:
                int outsideFlag = SlideUpDialog.DEFAULT_FLAG;
                // Clicks outside the dialog close it only when it is cancelable
                if (slideUpDialog.isCancelable()) {
                    slideUpDialog.onDialogReady();
                    return;
                }
                return;
        }
    }
}
