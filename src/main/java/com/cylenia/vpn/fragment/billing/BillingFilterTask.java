/*
 * Builds the list that GBillingDialog.showSubscriptions displays. A first pass over items keeps
 * those passing two filters, maps them and collects the distinct results. A second pass keeps the
 * items that UnownedItemPredicate accepts given that distinct list, and the kept items are sorted
 * in place before being handed to the dialog.
 */
package com.cylenia.vpn.fragment.billing;

import com.cylenia.vpn.dialogs.MultiFunction;

import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.List;

public final class BillingFilterTask implements Runnable {
    public final GBillingDialog dialog;
    public final List items;

    public BillingFilterTask(GBillingDialog dialog, ArrayList arrayList) {
        this.dialog = dialog;
        this.items = arrayList;
    }

    @Override
    public final void run() {
        GBillingDialog billingDialog = dialog;
        List stream = (List) items.stream()
            .filter(new com.fasterxml.jackson.databind.deser.std.a_2(14))
            .filter(new com.fasterxml.jackson.databind.deser.std.a_2(15))
            .map(new MultiFunction(16))
            .distinct()
            .collect(Collectors.toList());
        List list = (List) items.stream()
            .filter(new UnownedItemPredicate(stream))
            .collect(Collectors.toList());
        list.stream().map(new ForEachItemFunction(list)).collect(Collectors.toList());
        // Sorting runs after both passes, so the comparator only sees kept items.
        list.sort(new androidx.media3.datasource.cache.a_2(10));
        String tag = GBillingDialog.TAG;
        billingDialog.showSubscriptions(list);
    }
}
