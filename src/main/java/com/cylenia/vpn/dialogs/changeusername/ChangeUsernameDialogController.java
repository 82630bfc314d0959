/*
 * Controller for the change-username dialog: it passes the view and RxController to BaseController
 * and builds a SendUserNameCodeUseCase that shares the dialog's ApiComms and ResponseConverter.
 */
package com.cylenia.vpn.dialogs.changeusername;

import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.rx.RxController;
import com.cylenia.vpn.views.BaseController;

public class ChangeUsernameDialogController extends BaseController<ChangeUsernameDialogView>
{
	public final SendUserNameCodeUseCase sendCodeUseCase;

	public ChangeUsernameDialogController(final ChangeUsernameDialog view,
			final RxController controller, final ApiComms comms, final ResponseConverter converter)
	{
		super(view, controller);
		sendCodeUseCase = new SendUserNameCodeUseCase(comms, converter);
	}

} // class
