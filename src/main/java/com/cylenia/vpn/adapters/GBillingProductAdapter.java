/*
 * Shows a list of purchasable products in a RecyclerView, one row each with a name, an optional
 * period in parentheses, a description and a formatted price. Tapping a row passes that product's
 * details, offer token and free and web-link flags to the listener given at construction.
 * setgBillingProducts replaces the whole list and redraws every row.
 */
package com.cylenia.vpn.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import cylenia.vpn.R;
import com.cylenia.vpn.items.GBillingProduct;

import java.util.LinkedList;
import java.util.List;

public class GBillingProductAdapter extends RecyclerView.Adapter<GBillingProductAdapter.ProductView> {
    /**
     * Starts empty, so getItemCount is 0 until a list is set; setgBillingProducts stores the
     * caller's list reference as is.
     */
    public List<GBillingProduct> gBillingProducts = new LinkedList<>();
    public ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onPurchaseSelected(ProductDetails productDetails, String offerToken, boolean isFree, boolean isWeb);
    }

    public GBillingProductAdapter(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setgBillingProducts(List<GBillingProduct> gBillingProducts) {
        this.gBillingProducts = gBillingProducts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProductView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gbilling_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductView holder, int position) {
        // Example: name "Premium" with period "1 month" shows "Premium (1 month)", while an empty
        // period shows "Premium " with a trailing space, because the format always inserts the
        // space; getPeriod must be non-null since isEmpty is called on it.
        holder.name.setText(String.format("%s %s",gBillingProducts.get(position).getName(), !gBillingProducts.get(position).getPeriod().isEmpty()?"("+gBillingProducts.get(position).getPeriod()+")":""));
        holder.description.setText(gBillingProducts.get(position).getDescription());
        holder.price.setText(gBillingProducts.get(position).getFormattedPrice());

        // The item is looked up through getAdapterPosition at click time, so the row's current
        // position is used rather than the one it had when bound.
        holder.root.setOnClickListener(view -> {
            // With no listener, taps do nothing.
            if (itemClickListener != null) {
                itemClickListener.onPurchaseSelected(
                        gBillingProducts.get(holder.getAdapterPosition()).getProductDetails(),
                        gBillingProducts.get(holder.getAdapterPosition()).getOfferToken(),
                        gBillingProducts.get(holder.getAdapterPosition()).isFree(),
                        gBillingProducts.get(holder.getAdapterPosition()).isWebLink()
                );
            }
        });

        // Only the last row hides its divider, for example position 2 of 3 items; INVISIBLE still
        // keeps the divider's space in the layout.
        holder.separator.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return gBillingProducts.size();
    }

    /**
     * Finds the child views once per inflated row, so binding only sets text and listeners.
     */
    public static class ProductView extends RecyclerView.ViewHolder {
        public View root;
        public TextView name, description, price;
        public View separator;

        public ProductView(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            name = itemView.findViewById(R.id.name);
            description = root.findViewById(R.id.description);
            price = root.findViewById(R.id.price);
            separator = root.findViewById(R.id.separator_line);
        }
    }
}
