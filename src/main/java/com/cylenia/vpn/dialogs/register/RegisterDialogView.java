/*
 * View contract through which the register dialog opens account activation.
 */
package com.cylenia.vpn.dialogs.register;

import com.cylenia.vpn.views.BaseView;

public interface RegisterDialogView extends BaseView {
    void showActivateAccount();
}
