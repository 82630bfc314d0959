/*
 * Controller for the account activation dialog. It hands the view and RxController to
 * BaseController and creates five use cases that all share one ApiComms and one ResponseConverter.
 * It keeps them as public final fields and declares nothing beyond its constructor.
 */
package com.cylenia.vpn.dialogs.activate;

import com.cylenia.vpn.dialogs.activate.usecase.ActivateAccountUseCase;
import com.cylenia.vpn.dialogs.activate.usecase.ChangeUsernameUseCase;
import com.cylenia.vpn.dialogs.activate.usecase.SendAccountActivationCodeUseCase;
import com.cylenia.vpn.dialogs.activate.usecase.SetCredentialsUseCase;
import com.cylenia.vpn.dialogs.changeusername.SendUserNameCodeUseCase;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.rx.RxController;
import com.cylenia.vpn.views.BaseController;

public class ActivateAccountDialogController extends BaseController<ActivateAccountDialogView> {

    public final ActivateAccountUseCase activateAccountUseCase;
    public final SendAccountActivationCodeUseCase sendActivationCodeUseCase;
    /**
     * This use case comes from the changeusername package but is built with the same two
     * dependencies as the others.
     */
    public final SendUserNameCodeUseCase sendUsernameCodeUseCase;
    public final ChangeUsernameUseCase changeUsernameUseCase;
    public final SetCredentialsUseCase setCredentialsUseCase;

    /**
     * It takes the concrete ActivateAccountDialog, which implements ActivateAccountDialogView, as
     * the view for BaseController.
     */
    public ActivateAccountDialogController(ActivateAccountDialog view, RxController rxController, ApiComms apiComms, ResponseConverter responseConverter) {
        super(view, rxController);
        activateAccountUseCase = new ActivateAccountUseCase(apiComms, responseConverter);
        sendActivationCodeUseCase = new SendAccountActivationCodeUseCase(apiComms, responseConverter);
        sendUsernameCodeUseCase = new SendUserNameCodeUseCase(apiComms, responseConverter);
        changeUsernameUseCase = new ChangeUsernameUseCase(apiComms, responseConverter);
        setCredentialsUseCase = new SetCredentialsUseCase(apiComms, responseConverter);
    }
}
