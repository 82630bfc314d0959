package com.cylenia.vpn.dialogs;

import android.view.View;

import com.cylenia.vpn.dialogs.codelogin.LoginViaManualCodeDialog;
import com.cylenia.vpn.dialogs.qrlogin.LogiViaQrCodeDialog;

import java.util.function.Consumer;

import cylenia.vpn.R;

/**
 * Sets up one choice of the activation-method dialog on its root View. Kind 0 is scanning a QR
 * code with the camera, which a TV lacks, so it is hidden there. Kind 1 is typing the code. A
 * chosen method closes this dialog and opens its own.
 */
public final class ActivationMethodConsumer implements Consumer {

    public final int kind;
    public final SelectActivationMethodDialog dialog;
    public final boolean hasTelevision;

    public ActivationMethodConsumer(int kind, SelectActivationMethodDialog dialog, boolean hasTelevision) {
        this.kind = kind;
        this.dialog = dialog;
        this.hasTelevision = hasTelevision;
    }

    @Override
    public final void accept(Object obj) {
        View root = (View) obj;
        switch (this.kind) {
            case 0: {
                View scan = root.findViewById(R.id.activation_method_scan_qr_code);
                if (hasTelevision) {
                    scan.setVisibility(View.GONE);
                    return;
                }
                scan.setOnClickListener(view -> {
                    dialog.dismiss();
                    LogiViaQrCodeDialog scanDialog = new LogiViaQrCodeDialog();
                    scanDialog.contentLayoutRes = R.layout.dialog_login_via_qr_code;
                    dialog.getDialogFactory().showDialog(scanDialog, LogiViaQrCodeDialog.logTag);
                });
                return;
            }
            case 1: {
                View enter = root.findViewById(R.id.activation_method_enter_code);
                enter.setOnClickListener(view -> {
                    dialog.dismiss();
                    LoginViaManualCodeDialog codeDialog = new LoginViaManualCodeDialog();
                    codeDialog.contentLayoutRes = R.layout.dialog_login_via_manual_code;
                    dialog.getDialogFactory().showDialog(codeDialog, LoginViaManualCodeDialog.class.getSimpleName());
                });
                // On a TV typing is the only method, so it starts focused.
                if (hasTelevision) {
                    enter.requestFocus();
                }
                return;
            }
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
