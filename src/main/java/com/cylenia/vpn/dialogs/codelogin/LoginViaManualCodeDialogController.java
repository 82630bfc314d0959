/*
 * Controller for the manual-code dialog. It passes the dialog and the RxController to
 * BaseController and builds one ActivateCodeUseCase from the given ApiComms and ResponseConverter.
 */
package com.cylenia.vpn.dialogs.codelogin;

import com.cylenia.vpn.dialogs.qrlogin.ActivateCodeUseCase;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.rx.RxController;
import com.cylenia.vpn.views.BaseController;

public class LoginViaManualCodeDialogController extends BaseController<LoginViaManualCodeDialogView> {
    /**
     * Created once per controller, so repeated activations from this dialog share it and its
     * emitter field.
     */
    public final ActivateCodeUseCase activateCodeUseCase;

    public LoginViaManualCodeDialogController(LoginViaManualCodeDialog loginViaManualCodeDialog,
                                              RxController rxController,
                                              ApiComms apiComms,
                                              ResponseConverter responseConverter) {
        super(loginViaManualCodeDialog, rxController);

        activateCodeUseCase = new ActivateCodeUseCase(apiComms, responseConverter);
    }
}
