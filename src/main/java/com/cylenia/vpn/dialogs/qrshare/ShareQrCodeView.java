/*
 * Callback through which a rendered bitmap reaches the QR share screen.
 */
package com.cylenia.vpn.dialogs.qrshare;

import android.graphics.Bitmap;

import com.cylenia.vpn.views.BaseView;

public interface ShareQrCodeView extends BaseView {

    void showQrCode(Bitmap qrCode);

}
