package com.cylenia.vpn.dialogs.ads;

import android.view.View;
import android.widget.TextView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.dialogs.activate.ActivateAccountDialog;
import com.cylenia.vpn.dialogs.changeusername.ChangeUsernameDialog;
import com.cylenia.vpn.dialogs.codelogin.LoginViaManualCodeDialog;
import com.cylenia.vpn.fragment.emailpref.EmailPreferencesFragment;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.ApiErrorHelper;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.RequestParams;
import com.cylenia.vpn.views.AppTitleBar;

import io.reactivex.rxjava3.functions.Action;

import java.util.LinkedHashMap;

import cylenia.vpn.R;

/**
 * A screen step run through React or the screen's RxController. Kind selects the step and the
 * type the owner must have: 3 ChangeUsernameDialog, 4 EmailPreferencesFragment, 6
 * ActivateAccountDialog, 7 LoginViaManualCodeDialog. Steps 3, 4 and 6 need the owner's view.
 */
public final class AdsDialogCallback implements Action {

    public final Object owner;
    public final int kind;

    public AdsDialogCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                // The confirm button moves on to the activation step with the typed addresses.
                ChangeUsernameDialog dialog = (ChangeUsernameDialog) this.owner;
                View confirm = dialog.requireView().findViewById(R.id.confirm_button);
                if (confirm != null) {
                    confirm.setOnClickListener(view -> dialog.openActivateAccount());
                }
                return;
            }
            case 4: {
                // Back leaves the screen; the confirm button saves the e-mail preferences.
                EmailPreferencesFragment fragment = (EmailPreferencesFragment) this.owner;
                View root = fragment.requireView();
                View titleBar = root.findViewById(R.id.title_bar);
                if (titleBar instanceof AppTitleBar) {
                    ((AppTitleBar) titleBar).setBackButtonClickListener(
                            view -> fragment.getParentFragmentManager().popBackStack());
                }
                View save = root.findViewById(R.id.confirm_button);
                if (save != null) {
                    save.setOnClickListener(view -> fragment.saveSettings());
                }
                return;
            }
            case 6: {
                // The account e-mail, when known, is shown so the user sees where the code went; the
                // confirm button activates the account with the typed code, the other sends a new code.
                ActivateAccountDialog dialog = (ActivateAccountDialog) this.owner;
                View email = dialog.requireView().findViewById(R.id.email_input);
                if (email instanceof TextView && dialog.username != null) {
                    ((TextView) email).setText(dialog.username);
                }
                dialog.requireView().findViewById(R.id.confirm_button).setOnClickListener(view -> activateAccount(dialog));
                dialog.requireView().findViewById(R.id.resend_code_button).setOnClickListener(view -> dialog.controller.rxController.subscribeObservable(
                        dialog.controller.sendActivationCodeUseCase.send(dialog.username), action -> dialog.onActivationCodeResent(), error -> showError(dialog, error)));
                return;
            }
            case 7:
                ((LoginViaManualCodeDialog) this.owner).dismiss();
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }

    /** The typed code goes to the server; once the account is active it signs in with the dialog's credentials. */
    private static void activateAccount(ActivateAccountDialog dialog) {
        String code = ((TextView) dialog.requireView().findViewById(R.id.activation_code_text)).getText().toString().trim();
        dialog.showDialog();
        dialog.controller.rxController.subscribeObservable(dialog.controller.activateAccountUseCase.activate(dialog.username, code),
                action -> {
                    dialog.dismissDialog();
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put(RequestParams.USERNAME, dialog.username);
                    params.put(RequestParams.PASSWORD, dialog.password);
                    AppClass.instance.apiQueue.enqueueAction(ApiQueueAction.ACTION_LOGIN, params);
                    AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                    dialog.onAccountActivated();
                },
                error -> showError(dialog, error));
    }

    private static void showError(ActivateAccountDialog dialog, Throwable error) {
        dialog.dismissDialog();
        AppLogger.logException(error);
        AppClass.showToast(ApiErrorHelper.getErrorMessage(dialog.getActivity(), error));
    }
}
