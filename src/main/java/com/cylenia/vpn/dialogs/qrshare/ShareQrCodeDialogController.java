/*
 * Presenter for the QR share dialog; BaseController supplies the view and rxController fields that
 * the dialog uses.
 */
package com.cylenia.vpn.dialogs.qrshare;

import com.cylenia.vpn.utils.rx.RxController;
import com.cylenia.vpn.views.BaseController;
import com.cylenia.vpn.views.BaseView;

public class ShareQrCodeDialogController extends BaseController<ShareQrCodeView> {

    public ShareQrCodeDialogController(BaseView view, RxController rxController) {
        super(view, rxController);
    }

}
