package com.cylenia.vpn.dialogs.codelogin;

import android.view.View;

/**
 * Close button of the manual-code dialog (kind 1).
 */
public final class CloseClickListener implements View.OnClickListener {

    public final LoginViaManualCodeDialog dialog;
    public final int kind;

    public CloseClickListener(LoginViaManualCodeDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1:
                dialog.closeDialog();
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
