/*
 * Listener for BillingController's purchase-list query, receiving either the loaded purchase list
 * or an integer error code.
 */
package com.cylenia.google_billing.usecase;

import com.cylenia.google_billing.BillingController;

import java.util.List;

class GetLastPurchaseTokenUseCase$1 implements BillingController.PurchaseListListener {

    @Override
    public void onPurchaseListLoaded(List list) {
        throw null;
    }

    @Override
    public void onError(int i) {
        throw null;
    }
}
