/*
 * Lets the purchasable item list report a selection and whether any subscription is currently
 * selected.
 */
package com.cylenia.vpn.fragment.billing;

import com.cylenia.vpn.items.purchase.PurchasableItem;

public interface BillingItemClickListener {
    void onItemSelected(PurchasableItem item);

    void updateStartButtonText(boolean isAnySubscriptionSelected);
}
