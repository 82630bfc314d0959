/*
 * Controller for the add-device dialog. It holds one GetActivationCodeUseCase and one
 * LoginWithActivationCodeUseCase, both built from the same ApiComms and ResponseConverter, and
 * showError is its shared failure path.
 */
package com.cylenia.vpn.dialogs.qrscan;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.ApiErrorHelper;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.rx.RxController;
import com.cylenia.vpn.views.BaseController;

public class QrCodeActivateDialogController extends BaseController<QrCodeActivateDialogView> {
    public final GetActivationCodeUseCase getCodeUseCase;
    public final LoginWithActivationCodeUseCase loginUseCase;

    public QrCodeActivateDialogController(AddDeviceViaQrCodeDialog addDeviceViaQrCodeDialog,
                                   RxController rxController,
                                   ApiComms apiComms,
                                   ResponseConverter responseConverter) {
        super(addDeviceViaQrCodeDialog, rxController);

        this.getCodeUseCase = new GetActivationCodeUseCase(apiComms, responseConverter);
        this.loginUseCase = new LoginWithActivationCodeUseCase(apiComms, responseConverter);
    }

    /**
     * Closes the dialog if it is showing and logs the throwable. It then shows the message that
     * ApiErrorHelper derives from the throwable, using the view's activity.
     */
    public final void showError(Throwable throwable) {
        view.dismissIfShowing();
        AppLogger.logException(throwable);

        AppClass.showMessage(ApiErrorHelper.getErrorMessage(view.getActivity(), throwable));
    }
}
