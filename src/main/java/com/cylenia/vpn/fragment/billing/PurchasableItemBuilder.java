/*
 * Consumer that turns a received list into PurchasableItem entries for one ProductDetails and
 * appends them to the list given at construction.
 */
package com.cylenia.vpn.fragment.billing;

import com.android.billingclient.api.ProductDetails;
import com.cylenia.vpn.items.purchase.PurchasableItem;


import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class PurchasableItemBuilder implements Consumer {
    public final ProductDetails productDetails;
    public final List items;

    public PurchasableItemBuilder(ProductDetails productDetails, ArrayList arrayList) {
        this.productDetails = productDetails;
        this.items = arrayList;
    }

    @Override
    public final void accept(Object o) {
        List items = (List) o;
        // Only the received list's size is read: a list of 3 adds items with indexes 0, 1 and 2,
        // each built from the same productDetails, and an empty list adds nothing.
        for (int i = 0; i < items.size(); i++) {
            PurchasableItem purchasableItem = new PurchasableItem(productDetails, i);
            this.items.add(purchasableItem);
        }
    }

    public final Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
