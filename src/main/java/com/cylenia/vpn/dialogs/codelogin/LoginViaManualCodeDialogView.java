/*
 * Callbacks the dialog implements so its controller can close it or report an activated code.
 */
package com.cylenia.vpn.dialogs.codelogin;

import com.cylenia.vpn.views.BaseView;

public interface LoginViaManualCodeDialogView extends BaseView {
    void closeDialog();

    void onCodeActivated();
}
