/*
 * Click handler for two lists, chosen by mode. In mode 0 (languages), it stores the picked
 * language code under "selected_language", refreshes the list, applies the language through
 * AppClass and recreates the activity. In any other mode (purchasable items), clicking the item
 * that is already selected reports it through PurchasableItemConsumer mode 0 and changes nothing.
 * Clicking any other item clears every selected item, selects the clicked one, reports it with
 * mode 1 and redraws each changed row.
 */
package com.cylenia.vpn.adapters;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.adapters.billing.PurchasableItemsAdapter;
import com.cylenia.vpn.fragment.billing.BillingItemClickListener;
import com.cylenia.vpn.items.purchase.PurchasableItem;
import com.cylenia.vpn.utils.AppSupportedLanguagesUtil;
import com.cylenia.vpn.utils.Preferences;

import java.util.Optional;

public final class OptionClickListener implements View.OnClickListener {
    private final int mode;
    private final RecyclerView.Adapter adapter;
    private final int position;

    public OptionClickListener(RecyclerView.Adapter adapter, int position, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(android.view.View v) {
        switch (mode) {
            case 0: {
                LanguageAdapter languageAdapter = (LanguageAdapter) adapter;
                // The preference is written before applyLanguage and recreate run. applyLanguage
                // takes no argument, and recreate rebuilds the activity from scratch.
                Preferences.putString("selected_language", ((AppSupportedLanguagesUtil.AppLanguage) languageAdapter.languages.get(position)).code);
                languageAdapter.notifyDataSetChanged();
                Activity activity = languageAdapter.activity;
                AppClass.applyLanguage();
                activity.recreate();
                break;
            }
            default: {
                PurchasableItemsAdapter purchasableItemsAdapter = (PurchasableItemsAdapter) adapter;
                boolean selected = ((PurchasableItem) purchasableItemsAdapter.items.get(position)).selected;
                BillingItemClickListener clickListener = purchasableItemsAdapter.clickListener;
                // A click on the already selected item only reports it; the selection stays as it
                // is.
                if (selected) {
                    PurchasableItem item = (PurchasableItem) purchasableItemsAdapter.items.get(position);
                    Optional.ofNullable(clickListener).ifPresent(new com.cylenia.vpn.adapters.billing.PurchasableItemConsumer(item, 0));
                } else {
                    // The loop clears every selected flag and redraws each cleared row. For
                    // example, with items [A selected, B] and a click on B at 1, A is cleared and
                    // redrawn, B becomes selected, mode 1 is reported and B is redrawn.
                    for (int i = 0; i < purchasableItemsAdapter.items.size(); i++) {
                        if (((PurchasableItem) purchasableItemsAdapter.items.get(i)).selected) {
                            ((PurchasableItem) purchasableItemsAdapter.items.get(i)).selected = false;
                            purchasableItemsAdapter.notifyItemChanged(i);
                        }
                    }
                    // If position is past the end of the list, the selection stays fully cleared
                    // and nothing is reported, but notifyItemChanged(position) still runs.
                    if (purchasableItemsAdapter.items.size() > position) {
                        ((PurchasableItem) purchasableItemsAdapter.items.get(position)).selected = !((PurchasableItem) purchasableItemsAdapter.items.get(position)).selected;
                        PurchasableItem item = (PurchasableItem) purchasableItemsAdapter.items.get(position);
                        Optional.ofNullable(clickListener).ifPresent(new com.cylenia.vpn.adapters.billing.PurchasableItemConsumer(item, 1));
                    }
                    purchasableItemsAdapter.notifyItemChanged(position);
                }
                break;
            }
        }
    }
}
