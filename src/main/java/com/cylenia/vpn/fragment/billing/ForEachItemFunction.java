/*
 * Mapping function that gives the item to a new PurchaseConsumer with action code 2 for each
 * element of the stored list, then returns the item unchanged.
 */
package com.cylenia.vpn.fragment.billing;

import com.cylenia.vpn.items.purchase.PurchasableItem;

import java.util.List;
import java.util.function.Function;

public final class ForEachItemFunction implements Function<PurchasableItem, PurchasableItem> {
    public final List<?> items;

    public ForEachItemFunction(List<?> items) {
        this.items = items;
    }

    @Override
    public final PurchasableItem apply(PurchasableItem item) {
        items.forEach(new PurchaseConsumer(item, 2));
        return item;
    }
}
