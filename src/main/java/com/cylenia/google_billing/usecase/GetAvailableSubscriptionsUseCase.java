/*
 * Looks up the details of one subscription product. The caller's purchases listener is stored
 * first, then BillingController's shared setup runs. On success a query for a single product of
 * type "subs" goes to the billing client, and the answer goes to responseListener. On failure the
 * stored listener gets the error code once and is then cleared. This class never assigns
 * responseListener, so the query uses whatever the caller put there before setup finished.
 */
package com.cylenia.google_billing.usecase;

import android.util.Base64;

import androidx.core.view.inputmethod.b_2;

import com.android.billingclient.api.QueryProductDetailsParams;
import com.cylenia.google_billing.BillingController;
import com.cylenia.google_billing.BillingSetupController;

import java.util.LinkedList;

public class GetAvailableSubscriptionsUseCase{

    /**
     * Each request replaces it, so a second request made before the first one ends takes over the
     * error reporting.
     */
    public BillingController.PurchasesListener purchasesListener;
    public b_2 responseListener;

    public final void requestAvailableSubscriptions(BillingController.PurchasesListener listener){
        this.purchasesListener = listener;
        BillingController.getInstance().startSetup(new BillingSetupController.BillingSetupListener() {
            @Override
            public void onSuccess() {
                BillingController controller = BillingController.getInstance();
                QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                LinkedList<QueryProductDetailsParams.Product> productList = new LinkedList<>();
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                String productId;
                try {
                    // Flag 0 is Base64.DEFAULT. The decoded bytes become the id through the
                    // platform default charset, and any decoding failure leaves the id empty
                    // instead of aborting the query.
                    productId = new String(Base64.decode("dmlwX3N1YnNjcmlwdGlvbg==", 0));
                } catch (Exception e) {
                    e.printStackTrace();
                    productId = "";
                }
                productBuilder.setProductId(productId);
                productBuilder.setProductType("subs");
                productList.add(productBuilder.build());
                // Exactly one product was added just above, so the library's checks (a non-empty
                // list of a single product type) always pass here.
                builder.setProductList(productList);
                QueryProductDetailsParams params = builder.build();
                // The query returns at once. Its result arrives later on responseListener and
                // never on purchasesListener.
                controller.billingClient.queryProductDetailsAsync(params, responseListener);
            }

            @Override
            public void onError(int serverCode) {
                if(purchasesListener != null){
                    purchasesListener.onError(serverCode);
                    purchasesListener = null;
                }
            }
        });
    }

}
