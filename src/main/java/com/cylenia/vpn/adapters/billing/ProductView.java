/*
 * View holder for one billing product row; PurchasableItemsAdapter sets every public field in
 * onCreateViewHolder, so they are null right after construction and only read later in
 * onBindViewHolder.
 */
package com.cylenia.vpn.adapters.billing;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class ProductView extends RecyclerView.ViewHolder {
    public View rootView;
    public View contentContainer;
    public View savingsContainer;
    public TextView savingsText;
    public TextView name;
    public TextView description;
    public TextView priceDescription;
    public TextView price;

    public ProductView(View itemView) {
        super(itemView);
    }
}
