package com.cylenia.vpn.dialogs.qrlogin;

import android.Manifest;
import android.app.Dialog;

import com.cylenia.vpn.dialogs.CustomDialog;
import com.cylenia.vpn.dialogs.DialogFactory;

/**
 * Buttons of the "camera required" explanation: kind 0 asks for the permission again, kind 1
 * (not now) closes the QR-login dialog.
 */
final class CameraRequestCallback implements DialogFactory.DialogButtonCallback {

    public final LogiViaQrCodeDialog dialog;
    public final int kind;

    public CameraRequestCallback(LogiViaQrCodeDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(Dialog platformDialog, CustomDialog customDialog) {
        switch (this.kind) {
            case 0:
                dialog.permissionLauncher.launch(new String[]{Manifest.permission.CAMERA});
                return;
            case 1:
                dialog.closeDialog();
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
