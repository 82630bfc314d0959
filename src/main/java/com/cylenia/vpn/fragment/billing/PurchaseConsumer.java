package com.cylenia.vpn.fragment.billing;

import com.android.billingclient.api.ProductDetails;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.items.purchase.PurchasableItem;
import com.cylenia.vpn.utils.ErrorHelper;


import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.Consumer;

/**
 * One consumer serving three callbacks, chosen by kind: 0 starts a purchase of the accepted item,
 * 1 shows an error toast for the accepted message (target is the dialog in both), and any other
 * value treats target as an item and compares it with the accepted one.
 */
public final class PurchaseConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public PurchaseConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object o) {
        int i = kind;
        Object obj = target;
        switch (i) {
            case 0:
                GBillingDialog caller = (GBillingDialog) obj;
                PurchasableItem item = (PurchasableItem) o;
                String tag = GBillingDialog.TAG;
                caller.startPurchase(item);
                return;
            case 1:
                GBillingDialog receiver = (GBillingDialog) obj;
                String message = (String) o;
                AppClass.showToast(ErrorHelper.getErrorMessage(receiver.requireActivity(), -1, message));
                return;
            default:
                PurchasableItem current = (PurchasableItem) obj;
                PurchasableItem other = (PurchasableItem) o;
                ProductDetails currentDetails = current.productDetails;
                // A missing ProductDetails counts as an empty id, so two items that both lack
                // details count as the same product here.
                String productId = currentDetails != null ? currentDetails.getProductId() : "";
                ProductDetails otherDetails = other.productDetails;
                // Savings percent of a longer period against the same product's monthly price
                if (productId.equals(otherDetails != null ? otherDetails.getProductId() : "")
                    && !(current.getOfferDetails() != null ? current.getOfferDetails().getOfferToken() : "").equals(other.getOfferDetails() != null ? other.getOfferDetails().getOfferToken() : "")
                    && other.getPeriodMonths() == 1
                    && current.getPeriodMonths() > 1) {
                    // Example: monthly price 5.00 and a 12-month price of 48.00 give (60 - 48) /
                    // 60 = 0.20, kept to two places with HALF_UP, times 100 = 20. Because of the
                    // two places, the stored quantity is always a whole percent.
                    current.quantity = other.getPrice().multiply(BigDecimal.valueOf(current.getPeriodMonths())).subtract(current.getPrice())
                        .divide(other.getPrice().multiply(BigDecimal.valueOf(current.getPeriodMonths())), 2, RoundingMode.HALF_UP)
                        .multiply(BigDecimal.valueOf(100L)).intValue();
                }
                return;
        }
    }

    public final Consumer andThen(Consumer consumer) {
        int i = kind;
        return Consumer.super.andThen(consumer);
    }
}
