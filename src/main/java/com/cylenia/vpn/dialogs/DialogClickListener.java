package com.cylenia.vpn.dialogs;

import android.view.View;

/**
 * Clicks of a TooltipDialog: mode 0 is a tap on the dimmed area around the tooltip, mode 1 its
 * close image. Both close the dialog.
 */
public final class DialogClickListener implements View.OnClickListener {

    public final TooltipDialog dialog;
    public final int mode;

    public DialogClickListener(TooltipDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
            case 1:
                dialog.dismiss();
                return;
            default:
                throw new IllegalStateException("Unknown mode " + this.mode);
        }
    }
}
