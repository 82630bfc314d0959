package com.cylenia.vpn.dialogs.qrlogin;

import android.Manifest;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.ApiErrorHelper;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.Map;

import cylenia.vpn.R;

/**
 * Camera side of the QR-login dialog: the answer to the camera permission request, and the
 * scanned code, which is sent for activation.
 */
final class ScanCallback implements ActivityResultCallback<Map<String, Boolean>>, BarcodeCallback {

    public final LogiViaQrCodeDialog dialog;

    public ScanCallback(LogiViaQrCodeDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Scanning starts once the camera is allowed; a refusal closes the dialog.
     */
    @Override
    public final void onActivityResult(Map<String, Boolean> result) {
        if (Boolean.TRUE.equals(result.get(Manifest.permission.CAMERA))) {
            dialog.startScanning();
        } else {
            AppClass.showMessage(dialog.getString(R.string.camera_required));
            dialog.closeDialog();
        }
    }

    /**
     * The QR code holds the code itself or a login link ending in it ("…/123456"). A failed
     * activation is reported and scanning goes on.
     */
    @Override
    public final void barcodeResult(BarcodeResult result) {
        String text = result.getText();
        if (text == null || text.trim().isEmpty()) {
            dialog.previewView.decodeSingle(this);
            return;
        }
        String code = text.trim();
        String lastSegment = Uri.parse(code).getLastPathSegment();
        if (code.contains("/") && lastSegment != null) {
            code = lastSegment;
        }

        LogiViaQrCodeDialogController controller = dialog.controller;
        dialog.showDialog();
        controller.rxController.subscribeObservable(controller.activateCodeUseCase.activate(code),
                action -> {
                    dialog.dismissDialog();
                    dialog.onCodeActivated();
                },
                error -> {
                    dialog.dismissDialog();
                    AppLogger.logException(error);
                    AppClass.showMessage(ApiErrorHelper.getErrorMessage(dialog.getActivity(), error));
                    if (dialog.previewView != null) {
                        dialog.previewView.decodeSingle(this);
                    }
                });
    }
}
