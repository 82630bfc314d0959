package com.cylenia.vpn.items.purchase;

import com.android.billingclient.api.ProductDetails;
import com.cylenia.vpn.utils.logs.AppLogger;

import java.util.Optional;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Holds product details from Google Play Billing Api.
 */
public class PurchasableItem {
    public final ProductDetails productDetails;
    /**
     * Position in the product's offer list; getOfferDetails returns null when it is past the end.
     */
    public final int offerIndex;
    public final PurchaseType purchaseType = PurchaseType.GOOGLE_PLAY;
    public boolean selected = false;
    public int quantity = 0;

    public PurchasableItem(ProductDetails productDetails, int offerIndex) {
        this.productDetails = productDetails;
        this.offerIndex = offerIndex;
    }

    /**
     * Returns the offer's base plan id (offers of one base plan share it). Returns an empty
     * string, never null, when the offer details or the id are missing.
     */
    public final String getOfferToken() {
        ProductDetails.SubscriptionOfferDetails offerDetails = getOfferDetails();

        if (offerDetails != null) {
            return Optional.ofNullable(offerDetails.getBasePlanId()).orElse("");
        }

        return "";
    }

    /**
     * Convenience method to get the billing period of the infinitely recurring pricing phase of this offering.
     *
     * @return The billing period of this offering, or an empty string.
     */
    public final String getFormattedPrice() {
        ProductDetails.SubscriptionOfferDetails offerDetails = getOfferDetails();

        if (offerDetails != null) {
            // Only the first matching phase is used; any later match is ignored.
            for (int i = 0; i < offerDetails.getPricingPhases().getPricingPhaseList().size(); i++) {
                ProductDetails.PricingPhase pricingPhaseVal = offerDetails.getPricingPhases().getPricingPhaseList().get(i);

                if (pricingPhaseVal.getRecurrenceMode() == ProductDetails.RecurrenceMode.INFINITE_RECURRING) {
                    return pricingPhaseVal.getBillingPeriod();
                }
            }
        }

        return "";
    }

    /**
     * Convenience method to get the price of this offering as a BigDecimal.
     *
     * @return The price of this offering as a BigDecimal.
     */
    public final BigDecimal getPrice() {
        ProductDetails.SubscriptionOfferDetails offerDetails = getOfferDetails();

        if (offerDetails != null) {
            for (int i = 0; i < offerDetails.getPricingPhases().getPricingPhaseList().size(); i++) {
                ProductDetails.PricingPhase pricingPhaseVal = offerDetails.getPricingPhases().getPricingPhaseList().get(i);

                if (pricingPhaseVal.getRecurrenceMode() == ProductDetails.RecurrenceMode.INFINITE_RECURRING) {
                    // The value is divided by one million and rounded HALF_UP to two places:
                    // 4990000 gives 4.99, and 1235000 gives 1.24.
                    return new BigDecimal(pricingPhaseVal.getPriceAmountMicros())
                            .divide(BigDecimal.valueOf(1000000), 2, RoundingMode.HALF_UP);
                }
            }
        }

        // Zero is returned when nothing matches, so callers cannot tell a missing phase from a
        // zero price.
        return new BigDecimal(0);
    }

    /**
     * Convenience method to get the billing period of this offering in months.
     *
     * @return The period of this offering in months.
     */
    public final int getPeriodMonths() {
        String formattedPrice = getFormattedPrice();

        int years = PurchasePeriodHelper.parseYears(formattedPrice);
        int months = PurchasePeriodHelper.parseMonths(formattedPrice);

        // Years take precedence and months are then dropped: P1Y6M gives 12, not 18. Text that
        // fails to parse gives 0.
        if (years > 0) {
            return years * 12;
        }

        return months;
    }

    /**
     * Convenience method to access the offer details for this purchasable item.
     *
     * @return The offer details for this purchasable item.
     */
    public final ProductDetails.SubscriptionOfferDetails getOfferDetails() {
        // Web purchases have no Google Play offer details.
        if (purchaseType == PurchaseType.WEB) {
            return null;
        }

        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();

        // Covers a null list and an index past the end. offerIndex must not be negative, because a
        // negative index passes this check and get throws.
        if (subscriptionOfferDetailsList != null
                && subscriptionOfferDetailsList.size() > offerIndex) {
            return subscriptionOfferDetailsList.get(offerIndex);
        }

        // A miss is logged and reported as null, so every caller must handle null.
        AppLogger.logToCrashlytics("Offer details null or less than index");
        return null;
    }

    public final boolean hasOfferId() {
        ProductDetails.SubscriptionOfferDetails offerDetails = getOfferDetails();

        if (offerDetails != null) {
            // An empty id counts the same as a null id.
            return offerDetails.getOfferId() != null && !offerDetails.getOfferId().isEmpty();
        }

        return false;
    }
}
