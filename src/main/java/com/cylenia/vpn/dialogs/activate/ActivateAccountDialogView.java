/*
 * Callbacks for the outcomes of the activation dialog's flows, implemented by
 * ActivateAccountDialog.
 */
package com.cylenia.vpn.dialogs.activate;

import com.cylenia.vpn.views.BaseView;

public interface ActivateAccountDialogView extends BaseView {
    void onActivationCodeSent();

    void onAccountActivated();

    void onActivationCodeResent();

    void onUsernameChanged();

    void onCredentialsSet();
}
