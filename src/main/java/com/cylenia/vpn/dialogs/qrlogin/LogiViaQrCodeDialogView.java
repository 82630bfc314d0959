package com.cylenia.vpn.dialogs.qrlogin;

import com.cylenia.vpn.views.BaseView;

/**
 * Callbacks the scanner dialog implements so its controller can close it or report activation.
 */
public interface LogiViaQrCodeDialogView extends BaseView {
    void closeDialog();

    void onCodeActivated();
}
