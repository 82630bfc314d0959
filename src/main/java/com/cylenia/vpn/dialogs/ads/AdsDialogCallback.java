package com.cylenia.vpn.dialogs.ads;

import android.view.View;
import android.widget.TextView;

import com.cylenia.vpn.dialogs.activate.ActivateAccountDialog;
import com.cylenia.vpn.dialogs.changeusername.ChangeUsernameDialog;
import com.cylenia.vpn.dialogs.codelogin.LoginViaManualCodeDialog;
import com.cylenia.vpn.fragment.emailpref.EmailPreferencesFragment;
import com.cylenia.vpn.views.AppTitleBar;

import io.reactivex.rxjava3.functions.Action;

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
                // The account e-mail, when known, is shown so the user sees where the code went.
                ActivateAccountDialog dialog = (ActivateAccountDialog) this.owner;
                View email = dialog.requireView().findViewById(R.id.email_input);
                if (email instanceof TextView && dialog.username != null) {
                    ((TextView) email).setText(dialog.username);
                }
                return;
            }
            case 7:
                ((LoginViaManualCodeDialog) this.owner).dismiss();
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
