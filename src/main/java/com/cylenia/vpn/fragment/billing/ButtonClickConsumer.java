/*
 * Maps the billing dialog's button clicks to dialog actions, chosen by an action id fixed at
 * construction. GBillingDialog creates one instance per button, with ids 0 to 4, and the clicked
 * View argument is ignored.
 */
package com.cylenia.vpn.fragment.billing;

import android.view.View;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.items.purchase.PurchasableItem;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

import java.util.function.Consumer;

import cylenia.vpn.R;

public final class ButtonClickConsumer implements Consumer<View> {

    public final int actionId;
    public final GBillingDialog dialog;

    public ButtonClickConsumer(GBillingDialog dialog, int actionId) {
        this.actionId = actionId;
        this.dialog = dialog;
    }

    @Override
    public final void accept(View o) {
        // Ids 0 to 3 each have their own case; any other id, such as the 4 used by the redeem
        // button, falls through to default.
        switch (actionId) {
            case 0: {
                dialog.dismissDialog2();
                break;
            }
            case 1: {
                // Picks a selected item from the adapter's list. If several are selected, findAny
                // may return any of them; if none is selected, the result is null.
                PurchasableItem item = dialog
                        .adapter
                        .items
                        .stream()
                        .filter(i -> i.selected)
                        .findAny()
                        .orElse(null);
                if (item != null) {
                    dialog.startPurchase(item);
                } else {
                    AppClass.showToast(dialog.getString(R.string.select_subscription_to_buy));
                }
                break;
            }
            case 2: {
                Statics.openUrl(dialog.requireActivity(), Statics.decode("aHR0cHM6Ly9vY3RvaGlkZS5jb20vc2hvcC8/dXRtX3NvdXJjZT1hbmRyb2lkJnV0bV9tZWRpdW09aW4tYXBwLWNsaWNrJnV0bV9jYW1wYWlnbj1wdXJjaGFzZS1vcHRpb24="));
                break;
            }
            case 3: {
                dialog.getDialogFactory().showPrivacyPolicyDialog();
                break;
            }
            default: {
                // Redeeming needs a non-zero stored profile id; otherwise only the
                // login_to_redeem_token message is shown.
                if (Preferences.getInt("info_profile_id") != 0) {
                    dialog.getDialogFactory().showRedeemTokenDialog();
                } else {
                    AppClass.showToast(dialog.getString(R.string.login_to_redeem_token));
                }
                break;
            }
        }
    }
}
