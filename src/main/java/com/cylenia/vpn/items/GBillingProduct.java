/*
 * Models one entry in a purchase list. The entry is either a Play Billing subscription offer,
 * picked by ProductDetails plus an index into its subscription offers, or a local free or web-link
 * item that carries its own name. The subscription getters read the first pricing phase of the
 * chosen offer. They fall back to an empty string when details are absent, the product is not a
 * subscription, or the lookup throws. Free and web-link items replace the name, description or
 * price with their own values.
 */
package com.cylenia.vpn.items;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.cylenia.vpn.AppClass;
import cylenia.vpn.R;

public class GBillingProduct {
    public String name;
    public boolean free;
    public boolean webLink;
    public ProductDetails productDetails;
    /**
     * Index into getSubscriptionOfferDetails(). An index past the end is not rejected here; it
     * only makes the getters below fall back to an empty string.
     */
    public int offerNumber = 0;
    /**
     * Kept apart from getBillingPeriod(): it changes only through setPeriod and is never derived
     * from the product details.
     */
    public String period = "";

    /**
     * A billing period of P1Y or P1M replaces the store name with the localized one-year or
     * one-month label. Any other period, such as P3M or "", keeps the store name. Free and
     * web-link items ignore both and return the name field.
     */
    public String getName() {
        String name = productDetails != null ? productDetails.getName() : "";

        if (getBillingPeriod().equals("P1Y")) {
            name = AppClass.instance.getString(R.string.vip_one_year);
        } else if (getBillingPeriod().equals("P1M")) {
            name = AppClass.instance.getString(R.string.vip_one_month);
        }

        return free || webLink ? this.name : name;
    }

    public String getDescription() {
        String desc = productDetails != null ? productDetails.getDescription() : "";

        if (free) {
            desc = AppClass.instance.getString(R.string.beta_users_reward);
        } else if (webLink) {
            desc = AppClass.instance.getString(R.string.more_payment_options_description);
        }

        return desc;
    }

    /**
     * Takes the formatted price of the first pricing phase of the selected offer. A failure
     * anywhere in that chain (offer index out of range, null list) is printed and leaves "". A
     * free item shows the upper-cased free label whatever the details hold.
     */
    public String getFormattedPrice() {
        String rez = "";

        if (productDetails != null) {
            if (productDetails.getProductType().equals(BillingClient.ProductType.SUBS)) {
                try {
                    rez = productDetails.getSubscriptionOfferDetails().get(offerNumber).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return free ? AppClass.instance.getString(R.string.free).toUpperCase() : rez;
    }

    /**
     * Returns an ISO 8601 duration string such as P1M, or "" on any failure. This lets getName
     * compare it against P1Y and P1M without a null check.
     */
    public String getBillingPeriod() {
        if (productDetails != null) {
            if (productDetails.getProductType().equals(BillingClient.ProductType.SUBS)) {
                try {
                    return productDetails.getSubscriptionOfferDetails().get(offerNumber).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Gives "" for a missing product, a non-subscription product, or an offer lookup that throws.
     */
    public String getOfferToken() {
        if (productDetails != null) {
            if (productDetails.getProductType().equals(BillingClient.ProductType.SUBS)) {
                try {
                    return productDetails.getSubscriptionOfferDetails().get(offerNumber).getOfferToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    /**
     * Regular Google Product constructor
     */
    public GBillingProduct(ProductDetails productDetails, int offerNumber) {
        name = "";
        free = false;
        webLink = false;

        this.productDetails = productDetails;
        this.offerNumber = offerNumber;
    }

    /**
     * More Payment Options - free item constructor
     */
    public GBillingProduct(String name, boolean free, boolean weblink) {
        this.name = name;
        this.free = free;
        this.webLink = weblink;
        productDetails = null;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public boolean isWebLink() {
        return webLink;
    }

    public boolean isFree() {
        return free;
    }
}
