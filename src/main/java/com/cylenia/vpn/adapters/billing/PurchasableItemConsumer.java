/*
 * Wraps one purchasable item and an int type into a Consumer, so a possibly null
 * BillingItemClickListener can be called through Optional.ifPresent; whatever is passed to accept
 * must be a BillingItemClickListener or the cast throws.
 */
package com.cylenia.vpn.adapters.billing;

import com.cylenia.vpn.fragment.billing.BillingItemClickListener;
import com.cylenia.vpn.items.purchase.PurchasableItem;
import com.cylenia.vpn.items.purchase.PurchaseType;

import java.util.function.Consumer;

public final class PurchasableItemConsumer implements Consumer {
    public final int type;

    public final PurchasableItem item;

    public PurchasableItemConsumer(PurchasableItem purchasableItem, int type) {
        this.type = type;
        this.item = purchasableItem;
    }

    @Override
    public final void accept(Object obj) {
        // Type 0 reports the item as selected; every other type only updates the start button
        // text, passing true when the item is a Google Play purchase.
        switch (this.type) {
            case 0:
                ((BillingItemClickListener) obj).onItemSelected(this.item);
                break;
            default:
                ((BillingItemClickListener) obj).updateStartButtonText(this.item.purchaseType == PurchaseType.GOOGLE_PLAY);
                break;
        }
    }
}
