/*
 * Shows a list of purchasable subscription items, each as a card with a name, a billing
 * description, an intro price, an optional per-month price and an optional savings badge. setItems
 * replaces the whole list, preselects the first entry when needed and tells the click listener,
 * then rebinds every row. onCreateViewHolder looks up the row views once; onBindViewHolder then
 * builds all of the texts from the item's period string and its Google Play offer pricing phases.
 * A click on a card goes to an OptionClickListener built with this adapter and the row position.
 */
package com.cylenia.vpn.adapters.billing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.cylenia.vpn.adapters.OptionClickListener;
import com.cylenia.vpn.fragment.billing.BillingItemClickListener;
import com.cylenia.vpn.items.purchase.PurchasableItem;
import com.cylenia.vpn.items.purchase.PurchasePeriodHelper;
import com.cylenia.vpn.items.purchase.PurchaseType;
import com.cylenia.vpn.utils.StringUtils;
import com.cylenia.vpn.utils.logs.AppLogger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import cylenia.vpn.R;

public class PurchasableItemsAdapter extends RecyclerView.Adapter<ProductView> {
    /**
     * May be null; it is only called through Optional, so a null listener simply gets no
     * callbacks.
     */
    public final BillingItemClickListener clickListener;
    /**
     * Starts empty, so getItemCount returns 0 before setItems is first called.
     */
    public List<PurchasableItem> items = Collections.synchronizedList(new ArrayList<>());

    public void setItems(ArrayList<PurchasableItem> items) {
        // preselect the first item when the list comes without a selection
        if (items.size() > 0 && !items.stream().map(item -> item.selected).findAny().orElse(false)) {
            items.get(0).selected = true;
            // Type 1 makes the listener update its start button text for the preselected item, so
            // the button matches the card that is highlighted.
            Optional.ofNullable(clickListener).ifPresent(new PurchasableItemConsumer(items.get(0), 1));
        }
        // The caller's list object itself is stored, not a copy, so later changes made to it show
        // up at the next bind.
        this.items = items;
        notifyDataSetChanged();
    }
    public PurchasableItemsAdapter(BillingItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ProductView holder, int position) {
        // The context from the row view is used to resolve every drawable and string resource
        // below.
        Context context = holder.rootView.getContext();
        PurchasableItem purchasableItem = items.get(position);

        // Both branches set a background, because recycled holders would otherwise keep the
        // highlight of a previously bound item.
        Drawable drawable = purchasableItem.selected ?
                context.getDrawable(R.drawable.blue_rounded_16dp_highlight_background) :
                context.getDrawable(R.drawable.blue_rounded_16dp_background);

        holder.contentContainer.setBackground(drawable);

        String rawPrice = purchasableItem.getFormattedPrice();
        // The string from getFormattedPrice is parsed here as a period; a year count overrides the
        // month count, so 1 year gives parsedMonths = 12.
        int parsedYears = PurchasePeriodHelper.parseYears(rawPrice);
        int parsedMonths = PurchasePeriodHelper.parseMonths(rawPrice);
        if (parsedYears > 0) {
            parsedMonths = 12 * parsedYears;
        }

        String productName = "";
        if (parsedMonths > 0) {
            // For example, 12 months gives "12 " plus the plural months string plus the vip_access
            // string; the singular month string is used only when the count is exactly 1.
            productName = String.format("%d %s %s", parsedMonths, context.getString(parsedMonths == 1 ? R.string.month : R.string.months), context.getString(R.string.vip_access));
        } else if (purchasableItem.purchaseType == PurchaseType.GOOGLE_PLAY &&
                purchasableItem.productDetails != null) {
            // Without a parsed period, only a Google Play item that has product details gets a
            // name; every other item shows an empty name.
            productName = purchasableItem.productDetails.getName();
        }
        holder.name.setText(productName);

        StringBuilder paymentPeriodsStr = new StringBuilder();
        ProductDetails.SubscriptionOfferDetails offer = purchasableItem.getOfferDetails();
        if (offer != null) {
            // Builds a comma-separated list of the recurring pricing phases of the offer; a null
            // offer leaves the list empty.
            for (int i = 0; i < offer.getPricingPhases().getPricingPhaseList().size(); ++i) {
                ProductDetails.PricingPhase phase = offer.getPricingPhases().getPricingPhaseList().get(i);
                BigDecimal phasePrice = new BigDecimal(phase.getPriceAmountMicros());
                // Micros are divided by 1,000,000 and rounded half-up to 2 places (4990000 becomes
                // 4.99); the result is only used to detect a free phase.
                double priceParsedAsDouble = phasePrice.divide(BigDecimal.valueOf(1000000), 2, RoundingMode.HALF_UP).doubleValue();
                int billingCycleCount = phase.getBillingCycleCount();
                if (billingCycleCount == 1) { // the intro price is shown separately in the price view
                    continue;
                }
                // Puts ", " in front of every entry except the first.
                paymentPeriodsStr.append(paymentPeriodsStr.length() > 0 ? ", " : "");
                String billingPeriod = phase.getBillingPeriod();
                // A zero-priced phase is shown as its period plus the trial string; a paid phase
                // is shown as its formatted price plus its period.
                if (priceParsedAsDouble == 0) {
                    paymentPeriodsStr.append(StringUtils.formatPeriod(context, billingPeriod)).append(" ").append(context.getString(R.string.trial));
                } else {
                    paymentPeriodsStr.append(phase.getFormattedPrice()).append(" ").append(StringUtils.formatPeriod(context, billingPeriod));
                }
            }
        }


        // The result is "billed annually" when years parse, otherwise "billed monthly" when months
        // parse, otherwise empty. After that comes "." only if there are phase entries, then a
        // space and the entries; trim drops the stray space when the entries are empty.
        String secondLineText = String.format("%s%s %s",
                PurchasePeriodHelper.parseYears(purchasableItem.getFormattedPrice()) > 0 ? context.getString(R.string.billed_annually) :
                        (PurchasePeriodHelper.parseMonths(purchasableItem.getFormattedPrice()) > 0 ? context.getString(R.string.billed_monthly) : "")
                , paymentPeriodsStr.toString().isEmpty() ? "" : ".", paymentPeriodsStr).trim();
        holder.description.setText(secondLineText);

        String introPrice = "";
        // The first phase that has exactly one billing cycle is taken as the intro price; the loop
        // stops at that phase.
        ProductDetails.SubscriptionOfferDetails offerDetails = purchasableItem.getOfferDetails();
        if (offerDetails != null) {
            for (int i = 0; i < offerDetails.getPricingPhases().getPricingPhaseList().size(); ++i) {
                ProductDetails.PricingPhase phase = offerDetails.getPricingPhases().getPricingPhaseList().get(i);
                if (phase.getBillingCycleCount() == 1) {
                    introPrice = phase.getFormattedPrice();
                    break;
                }
            }
        }

        String planType = "";
        // The plan type is only worked out when there is an intro price to pair it with.
        if(!introPrice.isEmpty()){
            String rawProductDuration = purchasableItem.getFormattedPrice();
            try {
                // Period.parse expects an ISO-8601 period; one year gives the year string and one
                // month gives the month string. Any other length, such as three months, leaves
                // planType empty.
                Period period = Period.parse(rawProductDuration);
                if(period.getYears() == 1)
                    planType = context.getString(R.string.year);
                else if(period.getMonths() == 1)
                    planType = context.getString(R.string.month);
            } catch (DateTimeParseException e){
                // A parse failure is only logged at debug level, and planType stays empty.
                AppLogger.logDebug(rawProductDuration + " " + e.getMessage());
            }
        }
        // Shows "intro/planType", or nothing when the offer has no single-cycle phase.
        holder.price.setText(introPrice.isEmpty() ? "" : String.format("%s/%s", introPrice, planType));


        String perMonthPrice = "";
        int numOfYears = PurchasePeriodHelper.parseYears(purchasableItem.getFormattedPrice());
        if (numOfYears > 0) {
            // The total price is divided by years × 12 and rounded half-up to 2 places; for
            // example, 59.99 for 1 year gives 4.99916…, which shows as 5.00.
            double pricePerMonth = purchasableItem.getPrice().divide(new BigDecimal(numOfYears * 12), 2, RoundingMode.HALF_UP).doubleValue();
            perMonthPrice = String.format("(%.2f/%s)", pricePerMonth, context.getString(R.string.month));
        }

        // Visibility is set in both branches because holders are recycled between items.
        if(perMonthPrice.isEmpty()){
            holder.priceDescription.setVisibility(View.GONE);
        } else {
            holder.priceDescription.setVisibility(View.VISIBLE);
            holder.priceDescription.setText(perMonthPrice);
        }

        // A positive quantity is passed into the billing_save format string to build the badge
        // text; zero or a negative quantity hides the badge.
        if(purchasableItem.quantity > 0){
            holder.savingsContainer.setVisibility(View.VISIBLE);
            String savingsText = String.format(context.getString(R.string.billing_save), purchasableItem.quantity);
            holder.savingsText.setText(savingsText);
        } else {
            holder.savingsContainer.setVisibility(View.GONE);
        }


        // A new listener is set on every bind, so it always carries the position this holder
        // currently shows.
        holder.contentContainer.setOnClickListener(new OptionClickListener(this, position, 1));
    }

    @NonNull
    @Override
    public ProductView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params get resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gbilling_product, parent, false);
        ProductView viewHolder = new ProductView(view);
        viewHolder.rootView = view;
        viewHolder.contentContainer = view.findViewById(R.id.content_container);

        viewHolder.savingsContainer = view.findViewById(R.id.savings_container);
        viewHolder.savingsText = view.findViewById(R.id.savings_text);

        viewHolder.name = view.findViewById(R.id.name);
        viewHolder.description = view.findViewById(R.id.description);
        viewHolder.price = view.findViewById(R.id.price);
        viewHolder.priceDescription = view.findViewById(R.id.price_description);
        return viewHolder;
    }
}
