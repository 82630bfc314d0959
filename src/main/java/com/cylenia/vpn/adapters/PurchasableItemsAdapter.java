/*
 * Shows purchasable items as RecyclerView rows and reports taps to the owner through
 * ItemClickListener. The owner must set items and clickListener before the list is bound, because
 * every bind, count and click reads them. Each row shows a name with an optional billing period, a
 * description, and the recurring price. Row views are looked up once, when the holder is created,
 * and reused on each bind.
 */
package com.cylenia.vpn.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.cylenia.vpn.items.PurchasableItem;

import java.util.List;

import cylenia.vpn.R;

public class PurchasableItemsAdapter extends RecyclerView.Adapter<PurchasableItemsAdapter.ProductView> {

	/**
	 * Raw list whose elements are cast to PurchasableItem on bind and on click. It must be
	 * non-null before the RecyclerView asks for the item count.
	 */
	public List items; // of PurchasableItem
	public ItemClickListener clickListener;

	public PurchasableItemsAdapter() {
	}

	@NonNull
	@Override
	public ProductView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false gives the row the parent's layout params,
		// while the RecyclerView attaches the row itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gbilling_product, parent, false);
		ProductView view = new ProductView(v);
		// ProductView declares its own itemView field, which hides the one in ViewHolder.
		// onBindViewHolder reads that field, so it must be set here or binding would dereference
		// null.
		view.itemView = v;
		view.nameView = v.findViewById(R.id.name);
		view.descriptionView = v.findViewById(R.id.description);
		view.priceView = v.findViewById(R.id.price);
		view.separatorLine = v.findViewById(R.id.separator_line);
		return view;
	}

	@Override
	public void onBindViewHolder(@NonNull ProductView holder, final int position) {
		Context ctx = holder.itemView.getContext();
		final PurchasableItem item = (PurchasableItem) items.get(position);
		// Google Play items use their productDetails' f value, or an empty string when the details
		// are absent. Other items use webId. The period is appended in parentheses only when
		// getBillingPeriod returns a non-empty string, so a monthly item reads like "name
		// (period)" and an item without a period reads "name ".
		holder.nameView.setText(String.format("%s %s", item.type == PurchasableItem.Type.GOOGLE_PLAY ? item.productDetails != null ? item.productDetails.f : "" : item.webId, !item.getBillingPeriod(ctx).isEmpty() ? "(" + item.getBillingPeriod(ctx) + ")" : ""));
		holder.descriptionView.setText(item.webName + (!item.getPriceDescription(ctx).isEmpty() ? String.format("%s", item.getPriceDescription(ctx)) : ""));
		holder.priceView.setText(item.getRecurringPrice());

		// The position is read at click time, so a row that was moved or reused reports its
		// current item rather than the one it was first bound to. The offer token is always null
		// and onlyCard is always false.
		holder.itemView.setOnClickListener(v -> clickListener.onItemClick(((PurchasableItem) items.get(holder.getAdapterPosition())).productDetails, null, false));

		// Hides the divider under the last row only. INVISIBLE keeps the row height unchanged.
		if (position == items.size() - 1)
			holder.separatorLine.setVisibility(View.INVISIBLE);
		else
			holder.separatorLine.setVisibility(View.VISIBLE);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public static class ProductView extends RecyclerView.ViewHolder {

		public View itemView;
		public TextView nameView;
		public TextView descriptionView;
		public TextView priceView;
		public View separatorLine;

		public ProductView(@NonNull View itemView) {
			super(itemView);
		}
	}

	public interface ItemClickListener {
		void onItemClick(ProductDetails product, String offerToken, boolean onlyCard);
	}

}
