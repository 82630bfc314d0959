package com.cylenia.google_billing;

import com.android.billingclient.api.BillingResult;

/**
 * Posted to the main thread so onError runs there with the failed result's response code.
 */
public final class PurchaseErrorRunnable implements Runnable {
    public final BillingController.PurchaseFlowStartListener listener;
    public final BillingResult result;

    public PurchaseErrorRunnable(BillingController.PurchaseFlowStartListener listener, BillingResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        listener.onError(result.getResponseCode());
    }
}
