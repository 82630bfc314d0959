/*
 * Keeps items that have an offer id, and items without one only if their offer token is not in the
 * list. For example, an item with token t1 and list [t1] fails.
 */
package com.cylenia.vpn.fragment.billing;

import com.cylenia.vpn.items.purchase.PurchasableItem;

import java.util.List;
import java.util.function.Predicate;

public final class UnownedItemPredicate implements Predicate<PurchasableItem> {

    public final List<String> items;

    public UnownedItemPredicate(List<String> items) {
        this.items = items;
    }

    @Override
    public final boolean test(PurchasableItem item) {
        return (!item.hasOfferId() && !items.contains(item.getOfferToken()))
                || item.hasOfferId();
    }
}
