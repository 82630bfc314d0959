package com.cylenia.google_billing.usecase;

import android.util.Base64;

import androidx.core.view.inputmethod.b_2;

import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.internal.play_billing.zzai;
import com.cylenia.google_billing.BillingController;
import com.cylenia.google_billing.BillingSetupController;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * Requests product details for a single subscription product once billing setup has completed.
 */
public class GetAvailableSubscriptionsUseCase{

    public BillingController.PurchasesListener purchasesListener;
    public b_2 responseListener;

    /**
     * The listener is stored so that a setup failure can be reported to it. A later call replaces
     * any earlier listener.
     */
    public final void requestAvailableSubscriptions(BillingController.PurchasesListener listener){
        this.purchasesListener = listener;
        BillingController.getInstance().startSetup(new BillingSetupController.BillingSetupListener() {
            @Override
            public void onSuccess() {
                BillingController controller = BillingController.getInstance();
                QueryProductDetailsParams.Builder builder = new QueryProductDetailsParams.Builder();
                LinkedList<QueryProductDetailsParams.Product> productList = new LinkedList<>();
                QueryProductDetailsParams.Product.Builder productBuilder = new QueryProductDetailsParams.Product.Builder();
                String productId;
                try {
                    productId = new String(Base64.decode("dmlwX3N1YnNjcmlwdGlvbg==", 0));
                } catch (Exception e) {
                    e.printStackTrace();
                    productId = "";
                }
                productBuilder.a = productId;
                productBuilder.b = "subs";
                productList.add(new QueryProductDetailsParams.Product(productBuilder));
                // Exactly one product was added just above, so neither this check nor the type
                // check below can fail here. They only matter if more products are added.
                if (productList.isEmpty()) {
                    throw new IllegalArgumentException("Product list cannot be empty.");
                }
                // Play Pass products may be mixed with any other product type
                HashSet<String> productTypes = new HashSet<>();
                for (QueryProductDetailsParams.Product product : productList) {
                    if (!"play_pass_subs".equals(product.b)) {
                        productTypes.add(product.b);
                    }
                }
                // Play Pass products are left out of this count, so every other product in one
                // query must share a single type.
                if (productTypes.size() > 1) {
                    throw new IllegalArgumentException("All products should be of the same product type.");
                }
                builder.a = zzai.v(productList);
                QueryProductDetailsParams params = new QueryProductDetailsParams(builder);
                controller.billingClient.queryProductDetailsAsync(params, responseListener);
            }

            @Override
            public void onError(int serverCode) {
                // The listener is cleared after it reports, so each request delivers a setup error
                // at most once.
                if(purchasesListener != null){
                    purchasesListener.onError(serverCode);
                    purchasesListener = null;
                }
            }
        });
    }

}
