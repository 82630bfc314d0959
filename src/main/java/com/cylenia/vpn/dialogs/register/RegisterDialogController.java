/*
 * Controller for the register dialog. It hands the dialog, as its view, and the shared
 * RxController to BaseController, and builds a SendUserNameCodeUseCase from the given ApiComms and
 * ResponseConverter, exposed as a final field.
 */
package com.cylenia.vpn.dialogs.register;

import com.cylenia.vpn.dialogs.changeusername.SendUserNameCodeUseCase;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.rx.RxController;
import com.cylenia.vpn.views.BaseController;

public class RegisterDialogController extends BaseController<RegisterDialogView> {

    public final SendUserNameCodeUseCase sendUserNameCodeUseCase;

    public RegisterDialogController(final RegisterDialog dialog,
                                    final RxController rxController,
                                    final ApiComms apiComms,
                                    final ResponseConverter responseConverter){
        super(dialog, rxController);
        this.sendUserNameCodeUseCase = new SendUserNameCodeUseCase(apiComms, responseConverter);
    }
}
