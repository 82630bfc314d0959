package com.cylenia.vpn.dialogs.qrscan;

import android.graphics.Bitmap;

import com.cylenia.vpn.views.BaseView;

/**
 * Callbacks the add-device dialog implements for its controller: show the QR image, the code text
 * and the login links, report the preview size, close, and handle an activated code.
 */
public interface QrCodeActivateDialogView extends BaseView {
    void showQrCode(Bitmap bitmap);
    void showActivationCode(String activationCode);
    void showLoginUrls(String url1, String url2, String activationCode);

    int getPreviewSize();
    void closeDialog();
    void onCodeActivated();
}
