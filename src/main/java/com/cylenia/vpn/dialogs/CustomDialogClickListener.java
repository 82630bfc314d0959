/*
 * Click handler for CustomDialog views, with mode choosing the target. Mode 0 hands dismissal to a
 * CustomDialogAction run through React. Modes 1, 2 and the default forward the click to the
 * dialog's secondaryListener, buttonListener or closeClickListener when one is set. They then
 * dismiss only if the matching flag, showCloseButton, fitsScreen or cancelable, is true.
 */
package com.cylenia.vpn.dialogs;

import android.view.View;

import com.cylenia.vpn.utils.React;

import java.util.Optional;

public final class CustomDialogClickListener implements View.OnClickListener {
    public final CustomDialog dialog;
    public final int mode;

    public CustomDialogClickListener(CustomDialog customDialog, int i) {
        this.mode = i;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                int i = CustomDialog.NO_STYLE;
                React.subscribeAction(new CustomDialogAction(dialog, 2));
                return;
            case 1:
                // Optional.ofNullable makes an unset listener a no-op, and the dismiss check below
                // runs either way.
                Optional.ofNullable(this.dialog.secondaryListener).ifPresent(new ViewClickConsumer(view, 1));
                if (this.dialog.showCloseButton) {
                    this.dialog.dismiss();
                    return;
                }
                return;
            case 2:
                Optional.ofNullable(this.dialog.buttonListener).ifPresent(new ViewClickConsumer(view, 0));
                if (this.dialog.fitsScreen) {
                    this.dialog.dismiss();
                    return;
                }
                return;
            default:
                Optional.ofNullable(this.dialog.closeClickListener).ifPresent(new ViewClickConsumer(view, 2));
                if (this.dialog.cancelable) {
                    this.dialog.dismiss();
                    return;
                }
                return;
        }
    }
}
