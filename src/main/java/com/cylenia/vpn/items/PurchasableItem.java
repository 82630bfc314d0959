/*
 * Wraps one purchasable option: either a Google Play subscription offer, picked by index from a
 * ProductDetails offer list, or a website product known only by id and name. Each price and period
 * getter goes through getOfferDetails, which yields null for web items and for a missing offer.
 * The getters then scan that offer's pricing phases: phases whose d is 1 feed the recurring price
 * and billing period, and all the other phases build the price description.
 */
package com.cylenia.vpn.items;

import android.content.Context;

import com.android.billingclient.api.ProductDetails;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import cylenia.vpn.R;

public class PurchasableItem {

    public enum Type {
        GOOGLE_PLAY ,
        WEB
    }

    public final ProductDetails productDetails;
    public final int offerIndex; // no need in web payments
    public final Type type;

    // External purchases from website
    public final String webId;
    public final String webName;

    /**
     * Play items get empty web fields, so webId and webName are never null on either kind of item.
     */
    public PurchasableItem(ProductDetails productDetails, int offerIndex) {
        this.webId = "";
        this.webName = "";
        this.productDetails = productDetails;
        this.offerIndex = offerIndex;
        this.type = Type.GOOGLE_PLAY;
    }

    /**
     * Web items carry no ProductDetails; getOfferDetails returns on the WEB type before it reads
     * productDetails.
     */
    public PurchasableItem(String webId, String webName) {
        this.productDetails = null;
        this.webId = webId;
        this.webName = webName;
        this.type = Type.WEB;
        this.offerIndex = -1;
    }

    /**
     * Returns field a of the first phase whose d is 1, or "-" when there is no offer or no such
     * phase.
     */
    public final String getRecurringPrice() {
        ProductDetails.SubscriptionOfferDetails offerDetails = getOfferDetails();
        if (offerDetails != null) {
            for (int i = 0; i < offerDetails.b.a.size(); i++) {
                ProductDetails.PricingPhase phase = offerDetails.b.a.get(i);
                if (phase.d == 1) {
                    return phase.a;
                }
            }
        }
        return "-";
    }

    public final String getPriceDescription(Context context) {
        StringBuilder priceDesc = new StringBuilder();
        ProductDetails.SubscriptionOfferDetails offerDetails = getOfferDetails();
        if (offerDetails != null) {
            for (int i = 0; i < offerDetails.b.a.size(); i++) {
                ProductDetails.PricingPhase phase = offerDetails.b.a.get(i);

                // Example: a b of 4990000 becomes 4.99; anything below 5000 rounds HALF_UP to 0.00
                // and counts as free.
                double priceDouble = new BigDecimal(phase.b)
                        .divide(BigDecimal.valueOf(1000000), 2, RoundingMode.HALF_UP)
                        .doubleValue();
                if (phase.d != 1) {
                    // A separator is added only once text already exists, so skipped phases leave
                    // no stray comma, and an offer with no such phases yields an empty string.
                    priceDesc.append(priceDesc.length() > 0 ? ", " : "");

                    String period = phase.c;
                    // Zero-priced phases read as the formatted period plus the trial text; priced
                    // ones as field a, then the period.
                    if (priceDouble == 0d) {
                        priceDesc.append(StringUtils.a(context, period)).append(" ").append(context.getString(R.string.trial));
                    } else {
                        priceDesc.append(phase.a).append(" ").append(StringUtils.a(context, period));
                    }
                }
            }
        }

        return priceDesc.toString();
    }

    public final String getBillingPeriod(Context context) {
        ProductDetails.SubscriptionOfferDetails offerDetails = getOfferDetails();
        if (offerDetails != null) {
            for (int i = 0; i < offerDetails.b.a.size(); i++) {
                ProductDetails.PricingPhase phase = offerDetails.b.a.get(i);
                if (phase.d == 1) {
                    return StringUtils.a(context, phase.c);
                }
            }
        }
        return "";
    }

    /**
     * Callers must handle null, which comes both for web items and for unusable offer data.
     */
    public final ProductDetails.SubscriptionOfferDetails getOfferDetails() {
        if (type == Type.WEB) {
            return null;
        }

        ArrayList<ProductDetails.SubscriptionOfferDetails> offerDetailsList = productDetails.h;
        // With 2 offers, index 0 and index 1 pass this check, while index 2 falls through to the
        // error log and returns null.
        if (offerDetailsList != null && offerDetailsList.size() > offerIndex) {
            return offerDetailsList.get(offerIndex);
        }

        AppLogger.logError("Offer details null or less than index");
        return null;
    }
}
