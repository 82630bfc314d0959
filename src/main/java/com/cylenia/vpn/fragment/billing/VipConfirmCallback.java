/*
 * Calls the billing dialog's dismissDialog2 when UserVipConfirmUseCase reports confirmation, as
 * wired in the purchase-success branch.
 */
package com.cylenia.vpn.fragment.billing;

import com.cylenia.vpn.utils.UserVipConfirmUseCase;

public final class VipConfirmCallback implements UserVipConfirmUseCase.UserVipConfirmCallback {

    public final GBillingDialog dialog;

    public VipConfirmCallback(GBillingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onConfirmed() {
        dialog.dismissDialog2();
    }
}
