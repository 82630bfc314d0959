/*
 * Controller for the QR-scan dialog. BaseController receives the dialog and the RxController, and
 * one ActivateCodeUseCase is built from the given ApiComms and ResponseConverter to activate
 * scanned codes.
 */
package com.cylenia.vpn.dialogs.qrlogin;

import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.rx.RxController;
import com.cylenia.vpn.views.BaseController;

public class LogiViaQrCodeDialogController extends BaseController<LogiViaQrCodeDialogView> {
    public final ActivateCodeUseCase activateCodeUseCase;

    public LogiViaQrCodeDialogController(LogiViaQrCodeDialog logiViaQrCodeDialog,
                                 RxController rxController,
                                 ApiComms apiComms,
                                 ResponseConverter responseConverter) {
        super(logiViaQrCodeDialog, rxController);

        this.activateCodeUseCase = new ActivateCodeUseCase(apiComms, responseConverter);
    }
}
