/*
 * Asks the billing client for the user's current subscription purchases once BillingController's
 * shared setup has finished. The results go to responseListener, which is built once for each
 * instance with this object. The caller's list listener is kept in a field. If setup fails, it
 * receives the error code and is then cleared, so only the first error reaches it.
 */
package com.cylenia.google_billing.usecase;

import androidx.core.view.inputmethod.b_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cylenia.google_billing.BillingController;
import com.cylenia.google_billing.BillingSetupController;

public class GetPurchasedSubscriptionsUseCase{

    /**
     * Each request overwrites it, so a second caller that arrives before the first request ends
     * replaces the first caller's listener.
     */
    public BillingController.PurchaseListListener listener = null;

    public final b_2 responseListener = new b_2(this, 26);

    public final void requestPurchasedSubscriptions(BillingController.PurchaseListListener purchaseListListener){
        this.listener = purchaseListListener;
        BillingController.getInstance().startSetup(new BillingSetupController.BillingSetupListener() {
            @Override
            public void onSuccess() {
                BillingClient billingClient = BillingController.getInstance().billingClient;
                QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
                builder.setProductType("subs");
                // The purchases arrive asynchronously on responseListener, not directly on
                // listener.
                billingClient.queryPurchasesAsync(builder.build(), responseListener);
            }

            @Override
            public void onError(int serverCode) {
                if(listener != null){
                    listener.onError(serverCode);
                    listener = null;
                }
            }
        });
    }

}
